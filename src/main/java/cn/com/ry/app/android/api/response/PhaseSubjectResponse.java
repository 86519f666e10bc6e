/*
 * Holds the PhaseSubject list from the phaseSubject key and makes it Parcelable. writeToParcel and
 * the Parcel constructor both handle the base fields first, then the list.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.PhaseSubject;

public class PhaseSubjectResponse extends BaseResponse {

	@SerializedName("phaseSubject")
	public ArrayList<PhaseSubject> phaseSubjects;
	
	public PhaseSubjectResponse() {
		
	}
	
	protected PhaseSubjectResponse(Parcel source) {
		super(source);

		// This read must stay after super(source). The base class reads its own fields from the
		// same cursor, and only after that is the list's length word at the read position.
		phaseSubjects = source.createTypedArrayList(PhaseSubject.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeTypedList(phaseSubjects);
	}
	
	public static final Parcelable.Creator<PhaseSubjectResponse> CREATOR = new Parcelable.Creator<PhaseSubjectResponse>() {

		@Override
		public PhaseSubjectResponse createFromParcel(Parcel source) {
			return new PhaseSubjectResponse(source);
		}

		@Override
		public PhaseSubjectResponse[] newArray(int size) {
			return new PhaseSubjectResponse[size];
		}

	};


}

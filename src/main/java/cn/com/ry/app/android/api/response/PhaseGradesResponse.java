/*
 * Wraps the list of Grade objects found under phaseGrades so that Gson can parse it and a Parcel
 * can carry it after the BaseResponse fields.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.Grade;

public class PhaseGradesResponse extends BaseResponse {

	/**
	 * 学段年级列表
	 */
	@SerializedName("phaseGrades")
	public ArrayList<Grade> phaseGrades;
	
	public PhaseGradesResponse() {
		
	}
	
	protected PhaseGradesResponse(Parcel source) {
		super(source);
		
		// Grade.CREATOR rebuilds each element. For example, a list of 3 grades is read as the
		// count 3 followed by three Grade records.
		phaseGrades = source.createTypedArrayList(Grade.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeTypedList(phaseGrades);
	}
	
	public static final Parcelable.Creator<PhaseGradesResponse> CREATOR = new Parcelable.Creator<PhaseGradesResponse>() {

		@Override
		public PhaseGradesResponse createFromParcel(Parcel source) {
			return new PhaseGradesResponse(source);
		}

		@Override
		public PhaseGradesResponse[] newArray(int size) {
			return new PhaseGradesResponse[size];
		}
		
	};

}

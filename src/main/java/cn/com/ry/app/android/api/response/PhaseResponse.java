/*
 * Wraps the Phase list found under the phase key, so that Gson can build it and a Parcel can carry
 * it after the BaseResponse fields.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.Phase;

public class PhaseResponse extends BaseResponse {

	/**
	 * 学段列表
	 */
	@SerializedName("phase")
	public ArrayList<Phase> phases;

	public PhaseResponse() {

	}

	protected PhaseResponse(Parcel source) {
		super(source);

		// An empty list writes a count of 0 and reads back as an empty list, while null reads back
		// as null, so callers can still tell the two apart.
		phases = source.createTypedArrayList(Phase.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeTypedList(phases);
	}

	public static final Parcelable.Creator<PhaseResponse> CREATOR = new Parcelable.Creator<PhaseResponse>() {

		@Override
		public PhaseResponse createFromParcel(Parcel source) {
			return new PhaseResponse(source);
		}

		@Override
		public PhaseResponse[] newArray(int size) {
			return new PhaseResponse[size];
		}

	};

}

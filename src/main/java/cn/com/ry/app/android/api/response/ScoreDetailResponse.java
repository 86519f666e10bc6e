/*
 * Holds a description, two integer totals and a list of SubjectScore3 entries, which Gson fills
 * from the keys in the annotations; the class is Parcelable.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.SubjectScore3;

public class ScoreDetailResponse extends BaseResponse {

	@SerializedName("desc")
	public String description;
	
	@SerializedName("totalIdealScoreCrr")
	public int totalIdealScore;
	
	@SerializedName("totalScoreCrr")
	public int totalScore;
	
	@SerializedName("list")
	public ArrayList<SubjectScore3> items;

	/**
	 * Reads the base fields through super, then description, totalIdealScore, totalScore and the
	 * list, the same order writeToParcel uses. The two totals are both ints, so swapping them
	 * would go unnoticed but would exchange their values.
	 */
	protected ScoreDetailResponse(Parcel source) {
		super(source);
		description = source.readString();
		totalIdealScore = source.readInt();
		totalScore = source.readInt();
		items = source.createTypedArrayList(SubjectScore3.CREATOR);
	}
	
	/**
	 * Gson and callers use this constructor. Fields stay null or 0 until they are set.
	 */
	public ScoreDetailResponse() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(description);
		dest.writeInt(totalIdealScore);
		dest.writeInt(totalScore);
		dest.writeTypedList(items);
	}
	
	public static final Parcelable.Creator<ScoreDetailResponse> CREATOR = new Parcelable.Creator<ScoreDetailResponse>() {

		@Override
		public ScoreDetailResponse createFromParcel(Parcel source) {
			return new ScoreDetailResponse(source);
		}

		@Override
		public ScoreDetailResponse[] newArray(int size) {
			return new ScoreDetailResponse[size];
		}
		
	};

}

/*
 * Gathers three lists from the JSON (DailyRead entries, ProductDetail2 papers and SubjectInfo
 * subjects) and makes them Parcelable. The parcel holds the BaseResponse fields, then the three
 * lists in the order dailyReads, qualityPapers, subjects.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.DailyRead;
import cn.com.ry.app.android.model.ProductDetail2;
import cn.com.ry.app.android.model.SubjectInfo;

public class ReadingHomeResponse extends BaseResponse {

	@SerializedName("dailyRead")
	public ArrayList<DailyRead> dailyReads;
	
	@SerializedName("qualityPapers")
	public ArrayList<ProductDetail2> qualityPapers;
	
	@SerializedName("subjects")
	public ArrayList<SubjectInfo> subjects;

	public ReadingHomeResponse() {}
	
	protected ReadingHomeResponse(Parcel source) {
		super(source);
		// Each list is rebuilt with its own element CREATOR, so the read order must match the
		// write order exactly. Reading qualityPapers with DailyRead.CREATOR would misparse
		// everything after it.
		dailyReads = source.createTypedArrayList(DailyRead.CREATOR);
		qualityPapers = source.createTypedArrayList(ProductDetail2.CREATOR);
		subjects = source.createTypedArrayList(SubjectInfo.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(dailyReads);
		dest.writeTypedList(qualityPapers);
		dest.writeTypedList(subjects);
	}
	
	public static final Parcelable.Creator<ReadingHomeResponse> CREATOR = new Parcelable.Creator<ReadingHomeResponse>() {

		@Override
		public ReadingHomeResponse createFromParcel(Parcel source) {
			return new ReadingHomeResponse(source);
		}

		@Override
		public ReadingHomeResponse[] newArray(int size) {
			return new ReadingHomeResponse[size];
		}
		
	};

}

/*
 * Holds KnowScore entries from dataList with totalCount and buyStatus, parsed by Gson and made
 * Parcelable. Unlike BuyListResponse, the parcel puts totalCount before buyStatus. Each class
 * agrees only with itself, so reads and writes here must keep the order items, totalCount,
 * buyStatus.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.KnowScore;

public class DataListResponse extends BaseResponse {

	@SerializedName("dataList")
	public ArrayList<KnowScore> items;
	
	@SerializedName("totalCount")
	public int totalCount;
	
	@SerializedName("buyStatus")
	public int buyStatus;
	
	public DataListResponse() {}
	
	protected DataListResponse(Parcel source) {
		super(source);
		
		items = source.createTypedArrayList(KnowScore.CREATOR);
		totalCount = source.readInt();
		// Both trailing values are plain ints, so swapping these two reads would raise no error
		// but would silently exchange the values.
		buyStatus = source.readInt();
	}
	
	public static final Parcelable.Creator<DataListResponse> CREATOR = new Creator<DataListResponse>() {

		@Override
		public DataListResponse createFromParcel(Parcel source) {
			return new DataListResponse(source);
		}

		@Override
		public DataListResponse[] newArray(int size) {
			return new DataListResponse[size];
		}
		
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeTypedList(items);
		dest.writeInt(totalCount);
		dest.writeInt(buyStatus);
	}

}

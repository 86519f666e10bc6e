/*
 * Holds a list of KnowPoint entries plus buyStatus and totalCount, which Gson fills from the JSON
 * keys named in the annotations, and makes the object Parcelable so it can be passed between
 * Android components. The parcel holds the BaseResponse fields, then items, buyStatus and
 * totalCount, and the Parcel constructor must read them in that same order.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.KnowPoint;

public class BuyListResponse extends BaseResponse {

	/**
	 * 知识点列表
	 */
	@SerializedName("dataList")
	public ArrayList<KnowPoint> items;
	
	@SerializedName("buyStatus")
	public int buyStatus;
	
	@SerializedName("totalCount")
	public int totalCount;
	
	public BuyListResponse() {
		
	}
	
	protected BuyListResponse(Parcel source) {
		super(source);
		
		// A null items list is written as length -1 and read back as null, so an absent dataList
		// survives the round trip.
		items = source.createTypedArrayList(KnowPoint.CREATOR);
		buyStatus = source.readInt();
		totalCount = source.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeTypedList(items);
		dest.writeInt(buyStatus);
		dest.writeInt(totalCount);
	}
	
	public static final Parcelable.Creator<BuyListResponse> CREATOR = new Creator<BuyListResponse>() {

		@Override
		public BuyListResponse createFromParcel(Parcel source) {
			return new BuyListResponse(source);
		}

		@Override
		public BuyListResponse[] newArray(int size) {
			return new BuyListResponse[size];
		}

	};

}

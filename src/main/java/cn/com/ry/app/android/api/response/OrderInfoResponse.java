/*
 * Carries a single orderInfo string from the server and makes it Parcelable after the BaseResponse
 * fields.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderInfoResponse extends BaseResponse {

	/** 订单信息 */
	@SerializedName("orderInfo")
	public String orderInfo;

	public OrderInfoResponse() {}
	
	protected OrderInfoResponse(Parcel source) {
		super(source);
		
		// This is the class's only field of its own. readString returns null when null was
		// written, so a missing orderInfo stays null after the round trip.
		orderInfo = source.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeString(orderInfo);
	}
	
	public static final Parcelable.Creator<OrderInfoResponse> CREATOR = new Parcelable.Creator<OrderInfoResponse>() {

		@Override
		public OrderInfoResponse createFromParcel(Parcel source) {
			return new OrderInfoResponse(source);
		}

		@Override
		public OrderInfoResponse[] newArray(int size) {
			return new OrderInfoResponse[size];
		}
		
	};

}

/*
 * Holds payUrl, snapshotId and productPicture as Gson fills them from the JSON keys in the
 * annotations, and makes them Parcelable. After the base fields the parcel layout is string, int,
 * string, and the constructor reads the three in that order.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayResponse extends BaseResponse {

	/**
	 * 获取可支付数据参数
	 */
	@SerializedName("payUrl")
	public String payUrl;
	
	@SerializedName("pd_snpsht_id")
	public int snapshotId;
	
	@SerializedName("product_picture")
	public String productPicture;
	
	public PayResponse() {
		
	}
	
	protected PayResponse(Parcel source) {
		super(source);

		payUrl = source.readString();
		// When the JSON lacks pd_snpsht_id, snapshotId stays 0 and is parceled as 0.
		snapshotId = source.readInt();
		productPicture = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(payUrl);
		dest.writeInt(snapshotId);
		dest.writeString(productPicture);
	}
	
	public static final Parcelable.Creator<PayResponse> CREATOR = new Creator<PayResponse>() {

		@Override
		public PayResponse createFromParcel(Parcel source) {
			return new PayResponse(source);
		}

		@Override
		public PayResponse[] newArray(int size) {
			return new PayResponse[size];
		}
		
	};

}

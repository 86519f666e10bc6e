/*
 * Holds one page of ProductDetail2 entries from qualityPagers plus totalCount, parsed by Gson and
 * made Parcelable. The JSON key qualityPagers maps to the field qualityPapers, so renaming the
 * field leaves parsing unchanged as long as the annotation stays.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.ProductDetail2;

public class QualityPagersResponse extends BaseResponse {

	@SerializedName("qualityPagers")
	public ArrayList<ProductDetail2> qualityPapers;
	
	@SerializedName("totalCount")
	public int totalCount;

	public QualityPagersResponse() {}
	
	protected QualityPagersResponse(Parcel source) {
		super(source);
		qualityPapers = source.createTypedArrayList(ProductDetail2.CREATOR);
		// totalCount follows the list in the parcel, matching writeToParcel. It holds the count
		// the server reported and is not computed from the list here.
		totalCount = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(qualityPapers);
		dest.writeInt(totalCount);
	}
	
	public static final Parcelable.Creator<QualityPagersResponse> CREATOR = new Parcelable.Creator<QualityPagersResponse>() {

		@Override
		public QualityPagersResponse createFromParcel(Parcel source) {
			return new QualityPagersResponse(source);
		}

		@Override
		public QualityPagersResponse[] newArray(int size) {
			return new QualityPagersResponse[size];
		}
		
	};

}

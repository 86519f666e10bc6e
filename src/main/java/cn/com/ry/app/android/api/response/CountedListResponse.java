/*
 * Holds one page of ListItem entries from the list key together with totalCount, and makes it
 * Parcelable. The base fields come first in the parcel, then items, then totalCount.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.ListItem;

public class CountedListResponse extends BaseResponse {

	@SerializedName("list")
	public ArrayList<ListItem> items;
	
	@SerializedName("totalCount")
	public int totalCount;

	public CountedListResponse() {}
	
	protected CountedListResponse(Parcel source) {
		super(source);
		items = source.createTypedArrayList(ListItem.CREATOR);
		// totalCount is read after the list because writeToParcel writes it after. Reading it
		// first would take the list's length word instead.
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
		dest.writeInt(totalCount);
	}
	
	public static final Parcelable.Creator<CountedListResponse> CREATOR = new Parcelable.Creator<CountedListResponse>() {

		@Override
		public CountedListResponse createFromParcel(Parcel source) {
			return new CountedListResponse(source);
		}

		@Override
		public CountedListResponse[] newArray(int size) {
			return new CountedListResponse[size];
		}
		
	};
	
}

/*
 * Holds a list of KnowPointRef entries from the swqkpaList key and a count, parsed by Gson and
 * made Parcelable, with the list written before count.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.KnowPointRef;

public class SwqkpaResponse extends BaseResponse {

	@SerializedName("swqkpaList")
	public ArrayList<KnowPointRef> items;
	
	@SerializedName("count")
	public int count;

	public SwqkpaResponse() {}
	
	protected SwqkpaResponse(Parcel source) {
		super(source);
		items = source.createTypedArrayList(KnowPointRef.CREATOR);
		// count is the value the server sent and is kept apart from items.size(). With a null
		// list, createTypedArrayList consumes the -1 length marker, so count is still read
		// correctly.
		count = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(items);
		dest.writeInt(count);
	}
	
	public static final Parcelable.Creator<SwqkpaResponse> CREATOR = new Parcelable.Creator<SwqkpaResponse>() {

		@Override
		public SwqkpaResponse createFromParcel(Parcel source) {
			return new SwqkpaResponse(source);
		}

		@Override
		public SwqkpaResponse[] newArray(int size) {
			return new SwqkpaResponse[size];
		}
		
	};
	
}

/*
 * Wraps the notes list of ProductDetail objects so that Gson can build it from the notes key and a
 * Parcel can carry it.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.ProductDetail;

public class NotesResponse extends BaseResponse {

	/**
	 * 笔记列表
	 */
	@SerializedName("notes")
	public ArrayList<ProductDetail> notes;
	
	public NotesResponse() {
		
	}
	
	protected NotesResponse(Parcel source) {
		super(source);
		// Read after super so that the base fields, which writeToParcel writes first, are consumed
		// before the list. A null notes list comes back null.
		notes = source.createTypedArrayList(ProductDetail.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(notes);
	}
	
	public static final Parcelable.Creator<NotesResponse> CREATOR = new Creator<NotesResponse>() {

		@Override
		public NotesResponse createFromParcel(Parcel source) {
			return new NotesResponse(source);
		}

		@Override
		public NotesResponse[] newArray(int size) {
			return new NotesResponse[size];
		}
		
	};

}

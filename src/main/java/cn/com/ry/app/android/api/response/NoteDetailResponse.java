/*
 * Holds the note detail payload: ProductInfo entries, page strings with their count, other notes
 * with their count, and a url, parsed by Gson and made Parcelable. The count fields are stored
 * apart from the lists and are not derived from the list sizes here, so they can differ from them.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.OriginalProductDetail;
import cn.com.ry.app.android.model.ProductInfo;

public class NoteDetailResponse extends BaseResponse {

	@SerializedName("noteDetail")
	public ArrayList<ProductInfo> noteDetails;
	
	@SerializedName("notePageCount")
	public int notePageCount;
	
	@SerializedName("notePages")
	public ArrayList<String> notePages;
	
	@SerializedName("otherNoteCount")
	public int otherNoteCount;
	
	@SerializedName("otherNotes")
	public ArrayList<OriginalProductDetail> otherNotes;
	
	@SerializedName("url")
	public String url;
	
	public NoteDetailResponse() {
		
	}
	
	protected NoteDetailResponse(Parcel source) {
		super(source);
		
		noteDetails = source.createTypedArrayList(ProductInfo.CREATOR);
		notePageCount = source.readInt();
		// notePages uses the String-list form rather than a typed list because its elements are
		// plain strings. A null list reads back as null.
		notePages = source.createStringArrayList();
		otherNoteCount = source.readInt();
		otherNotes = source.createTypedArrayList(OriginalProductDetail.CREATOR);
		// url is written last in writeToParcel, so it is read last. A null url round-trips as
		// null.
		url = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(noteDetails);
		dest.writeInt(notePageCount);
		dest.writeStringList(notePages);
		dest.writeInt(otherNoteCount);
		dest.writeTypedList(otherNotes);
		dest.writeString(url);
	}
	
	public static final Parcelable.Creator<NoteDetailResponse> CREATOR = new Parcelable.Creator<NoteDetailResponse>() {

		@Override
		public NoteDetailResponse createFromParcel(Parcel source) {
			return new NoteDetailResponse(source);
		}

		@Override
		public NoteDetailResponse[] newArray(int size) {
			return new NoteDetailResponse[size];
		}
		
	};

}

/*
 * Holds a page of ProductInfo2 items under the "notes" key plus a "totalCount". Unlike the
 * count-first replies, it parcels the list before the int.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.ProductInfo2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NoteListResponse extends BaseResponse implements Parcelable {

    @SerializedName("notes")
    public ArrayList<ProductInfo2> notes;

    @SerializedName("totalCount")
    public int totalCount;

    public NoteListResponse() {

    }

    protected NoteListResponse(Parcel in) {
        super(in);
        // The list comes first here because writeToParcel writes it first. Copying the
        // count-then-list order from a sibling class would break decoding.
        notes = in.createTypedArrayList(ProductInfo2.CREATOR);
        // totalCount is stored as received and is not compared with notes.size().
        totalCount = in.readInt();
    }

    public static final Creator<NoteListResponse> CREATOR = new Creator<NoteListResponse>() {
        @Override
        public NoteListResponse createFromParcel(Parcel in) {
            return new NoteListResponse(in);
        }

        @Override
        public NoteListResponse[] newArray(int size) {
            return new NoteListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(notes);
        dest.writeInt(totalCount);
    }
}

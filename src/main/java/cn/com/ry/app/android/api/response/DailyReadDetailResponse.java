/*
 * Wraps the dailyRead array in a reply that can also travel inside a parcel. BaseResponse's fields
 * go first, then the list through DailyRead.CREATOR, and the Parcel constructor reads them in that
 * same order.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.DailyRead;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply with one daily read (the first of dailyRead).
 */
public class DailyReadDetailResponse extends BaseResponse implements Parcelable {

    @SerializedName("dailyRead")
    public ArrayList<DailyRead> dailyReads;

    public DailyReadDetailResponse() {
    }

    protected DailyReadDetailResponse(Parcel in) {
        super(in);
        // The read must follow super(in), because writeToParcel writes the parent's fields before
        // the list.
        dailyReads = in.createTypedArrayList(DailyRead.CREATOR);
    }

    public static final Creator<DailyReadDetailResponse> CREATOR = new Creator<DailyReadDetailResponse>() {
        @Override
        public DailyReadDetailResponse createFromParcel(Parcel in) {
            return new DailyReadDetailResponse(in);
        }

        @Override
        public DailyReadDetailResponse[] newArray(int size) {
            return new DailyReadDetailResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList hands each entry to DailyRead.writeToParcel, so that class decides the
        // per-item layout.
        dest.writeTypedList(dailyReads);
    }
}

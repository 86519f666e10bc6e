/*
 * Wraps a total count and a list of books that Gson fills from the JSON keys "totalCount" and
 * "holidayTask", and makes the object Parcelable. The parent's fields go first, then the int, then
 * the typed list. createFromParcel hands the Parcel to the protected constructor, which must read
 * in that same order.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.EduAidBook;

/**
 * 假期书籍作业数量 返回model.
 */

public class HolidayTaskCountResponse extends BaseResponse {

    /**
     * 数量.
     */
    @SerializedName("totalCount")
    public int totalCount;

    /**
     * 假期书籍作业信息.
     */
    @SerializedName("holidayTask")
    public ArrayList<EduAidBook> holidayTasks;

    /**
     * constructor
     */
    public HolidayTaskCountResponse() {
    }

    /**
     * constructor
     *
     * @param in parcel
     */
    protected HolidayTaskCountResponse(Parcel in) {
        super(in);
        // This must match writeToParcel, which writes the int before the list. Reading the list
        // first would take the count as the list length.
        totalCount = in.readInt();
        // This is null if a null list was written.
        holidayTasks = in.createTypedArrayList(EduAidBook.CREATOR);
    }

    /**
     * creator
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HolidayTaskCountResponse> CREATOR = new Parcelable.Creator<HolidayTaskCountResponse>() {
        @Override
        public HolidayTaskCountResponse createFromParcel(Parcel in) {
            return new HolidayTaskCountResponse(in);
        }

        @Override
        public HolidayTaskCountResponse[] newArray(int size) {
            return new HolidayTaskCountResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(totalCount);
        dest.writeTypedList(holidayTasks);
    }
}

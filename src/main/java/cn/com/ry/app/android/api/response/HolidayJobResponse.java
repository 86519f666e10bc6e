/*
 * Holds a list of book briefs and a total count that Gson fills from the JSON, and flattens both
 * into a Parcel after the parent's fields. Here the count is written before the list, and the
 * Parcel constructor reads them back in that same order.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.EduAidBookBrief;

/**
 * 假期作业返回的model
 */
public class HolidayJobResponse extends BaseResponse {

    /**
     * 假期书籍信息
     */
    @SerializedName("holidayJobs")
    public ArrayList<EduAidBookBrief> holidayJobs;

    /**
     * 总数量
     */
    @SerializedName("totalCount")
    public int totalCount;

    public HolidayJobResponse() {
    }

    protected HolidayJobResponse(Parcel in) {
        super(in);
        // The count is read before the list, the reverse of the field declarations, because the
        // only order that matters is the one writeToParcel uses.
        totalCount = in.readInt();
        holidayJobs = in.createTypedArrayList(EduAidBookBrief.CREATOR);
    }

    public static final Parcelable.Creator<HolidayJobResponse> CREATOR = new Parcelable.Creator<HolidayJobResponse>() {
        @Override
        public HolidayJobResponse createFromParcel(Parcel in) {
            return new HolidayJobResponse(in);
        }

        @Override
        public HolidayJobResponse[] newArray(int size) {
            return new HolidayJobResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(totalCount);
        dest.writeTypedList(holidayJobs);
    }
}

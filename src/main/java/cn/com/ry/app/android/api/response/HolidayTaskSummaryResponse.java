/*
 * Carries a total count and a list of scores parsed from "totalCount" and "holidayTask", and moves
 * them through Parcels. writeToParcel puts the parent's fields first, then the count, then the
 * list. The protected constructor, reached through CREATOR, reads them back in that same order.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.EawkScore;

/**
 * 假期书籍作业情况概览 返回model.
 */

public class HolidayTaskSummaryResponse extends BaseResponse {
    
    /**
     * 数量.
     */
    @SerializedName("totalCount")
    public int totalCount;
    
    /**
     * 假期作业完成情况
     */
    @SerializedName("holidayTask")
    public ArrayList<EawkScore> holidayTasks;
    
    /**
     * constructor
     */
    public HolidayTaskSummaryResponse() {
    }
    
    /**
     * constructor
     *
     * @param in parcel
     */
    protected HolidayTaskSummaryResponse(Parcel in) {
        super(in);
        // The int is read before the list to match writeToParcel. Both reads depend on super(in)
        // having already consumed exactly the parent's fields.
        totalCount = in.readInt();
        // Each element is rebuilt by the score type's CREATOR. A list written as null gives null
        // here.
        holidayTasks = in.createTypedArrayList(EawkScore.CREATOR);
    }
    
    /**
     * creator
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HolidayTaskSummaryResponse> CREATOR = new Parcelable.Creator<HolidayTaskSummaryResponse>() {
        @Override
        public HolidayTaskSummaryResponse createFromParcel(Parcel in) {
            return new HolidayTaskSummaryResponse(in);
        }
        
        @Override
        public HolidayTaskSummaryResponse[] newArray(int size) {
            return new HolidayTaskSummaryResponse[size];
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
        dest.writeTypedList(holidayTasks);
    }
}

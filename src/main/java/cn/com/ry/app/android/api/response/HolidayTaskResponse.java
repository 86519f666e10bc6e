/*
 * Holds two task lists from the JSON: picture tasks and question tasks. Each list is rebuilt with
 * the CREATOR of its own element type. The parent's fields are written first, then the picture
 * list, then the question list, and the constructor reads them back in that order. No count
 * travels with the lists, so callers take the sizes from the lists themselves.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.EawkPicture;
import cn.com.ry.app.android.model.EawkQuestion;

/**
 * 我的假期作业 返回model.
 */

public class HolidayTaskResponse extends BaseResponse {
    /**
     * 图片作业集合
     */
    @SerializedName("holidayPicTask")
    public ArrayList<EawkPicture> holidayPicTasks;

    /**
     * 问答作业集合
     */
    @SerializedName("holidayQuestionTask")
    public ArrayList<EawkQuestion> holidayQuestionTasks;

    /**
     * constructor
     */
    public HolidayTaskResponse() {
    }

    /**
     * constructor
     *
     * @param in parcel
     */
    public HolidayTaskResponse(Parcel in) {
        // This Parcel constructor is public, while the other response classes make theirs
        // protected.
        super(in);
        holidayPicTasks = in.createTypedArrayList(EawkPicture.CREATOR);
        // The question list must come second, as it does in writeToParcel. Otherwise each list
        // would be read with the other type's CREATOR.
        holidayQuestionTasks = in.createTypedArrayList(EawkQuestion.CREATOR);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HolidayTaskResponse> CREATOR = new Parcelable.Creator<HolidayTaskResponse>() {
        @Override
        public HolidayTaskResponse createFromParcel(Parcel in) {
            return new HolidayTaskResponse(in);
        }

        @Override
        public HolidayTaskResponse[] newArray(int size) {
            return new HolidayTaskResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as length -1 and comes back as null, not as an empty list.
        dest.writeTypedList(holidayPicTasks);
        dest.writeTypedList(holidayQuestionTasks);
    }
}

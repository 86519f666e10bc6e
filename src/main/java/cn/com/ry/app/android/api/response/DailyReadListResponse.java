/*
 * Gson fills dailyReads from the reply's dailyRead array; the class does not implement Parcelable,
 * so it cannot be put into an Intent as a parcel.
 */
package cn.com.ry.app.android.api.response;

import cn.com.ry.app.android.model.DailyRead;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of daily reads.
 */
public class DailyReadListResponse extends BaseResponse {

    @SerializedName("dailyRead")
    public ArrayList<DailyRead> dailyReads;

    public DailyReadListResponse() {
    }

}

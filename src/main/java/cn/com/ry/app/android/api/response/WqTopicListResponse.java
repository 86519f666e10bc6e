/*
 * Holds a page of QuestionRecord items from the "swqtList" key plus a "totalCount". It parcels
 * them as base fields, the list, then the int.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.QuestionRecord;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WqTopicListResponse extends BaseResponse implements Parcelable {

    /**
     * Each element is decoded by QuestionRecord.CREATOR when read from a Parcel.
     */
    @SerializedName("swqtList")
    public ArrayList<QuestionRecord> wqTopicList;

    @SerializedName("totalCount")
    public int totalCount;

    public WqTopicListResponse() {

    }

    protected WqTopicListResponse(Parcel in) {
        super(in);
        // The list is read before totalCount because writeToParcel writes it first, the reverse of
        // the count-first replies. totalCount is not checked against the list size.
        wqTopicList = in.createTypedArrayList(QuestionRecord.CREATOR);
        totalCount = in.readInt();
    }

    public static final Creator<WqTopicListResponse> CREATOR = new Creator<WqTopicListResponse>() {
        @Override
        public WqTopicListResponse createFromParcel(Parcel in) {
            return new WqTopicListResponse(in);
        }

        @Override
        public WqTopicListResponse[] newArray(int size) {
            return new WqTopicListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null wqTopicList is written as -1 and read back as null.
        dest.writeTypedList(wqTopicList);
        dest.writeInt(totalCount);
    }
}

/*
 * Holds a list of question records from "swqtList" and a total count from "totalCount", and makes
 * the object Parcelable. After the parent's fields, the list is written before the count, which is
 * the reverse of several sibling responses. The protected constructor follows this class's own
 * order.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.QuestionRecord;

public class SwqtListResponse extends BaseResponse {

    /**
     * 列表.
     */
    @SerializedName("swqtList")
    public ArrayList<QuestionRecord> swqtList;

    /**
     * 数量.
     */
    @SerializedName("totalCount")
    public int totalCount;

    /**
     * constructor
     */
    public SwqtListResponse() {
    }

    /**
     * constructor
     *
     * @param in parcel
     */
    protected SwqtListResponse(Parcel in) {
        super(in);
        // The list is read before the count, matching writeToParcel here. A null list written as
        // -1 comes back as null.
        swqtList = in.createTypedArrayList(QuestionRecord.CREATOR);
        // The count comes from the server and is carried as is. It is not derived from the list
        // size, so the two may differ.
        totalCount = in.readInt();
    }

    /**
     * creator
     */
    public static final Parcelable.Creator<SwqtListResponse> CREATOR = new Parcelable.Creator<SwqtListResponse>() {
        @Override
        public SwqtListResponse createFromParcel(Parcel in) {
            return new SwqtListResponse(in);
        }

        @Override
        public SwqtListResponse[] newArray(int size) {
            return new SwqtListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(swqtList);
        dest.writeInt(totalCount);
    }
}

/*
 * Holds two counts, "count" and "totalCount", together with a list of homework maps, and passes
 * them through Parcels after the parent's fields. The order on the wire is count, totalCount, then
 * the list. The protected constructor must read them in that order, and CREATOR delegates to it.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.HomeworkMap;

/**
 * 练习清单返回model.
 */
public class HomeworkMapResponse extends BaseResponse {

    /**
     * 练习数量.
     */
    @SerializedName("count")
    public int count;

    /**
     * 练习总数.
     */
    @SerializedName("totalCount")
    public int totalCount;

    /**
     * 练习清单.
     */
    @SerializedName("hwkMaps")
    public ArrayList<HomeworkMap> hwkMaps;

    /**
     * constructor
     */
    public HomeworkMapResponse() {
    }

    /**
     * constructor
     *
     * @param in parcel
     */
    protected HomeworkMapResponse(Parcel in) {
        super(in);
        // Both counts are ints, so swapping these two reads would raise no error. Each value would
        // simply land in the other field.
        count = in.readInt();
        totalCount = in.readInt();
        hwkMaps = in.createTypedArrayList(HomeworkMap.CREATOR);
    }

    /**
     * creator
     */
    public static final Parcelable.Creator<HomeworkMapResponse> CREATOR = new Parcelable.Creator<HomeworkMapResponse>() {
        @Override
        public HomeworkMapResponse createFromParcel(Parcel in) {
            return new HomeworkMapResponse(in);
        }

        @Override
        public HomeworkMapResponse[] newArray(int size) {
            return new HomeworkMapResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
        dest.writeInt(totalCount);
        // The list goes last. A null list is marked with -1 and read back as null.
        dest.writeTypedList(hwkMaps);
    }
}

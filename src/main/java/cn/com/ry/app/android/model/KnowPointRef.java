/*
 * Pairs a knowledge point's id and name with a count and a row number, read from the JSON keys
 * "num" and "rownum". Instances can be parcelled.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KnowPointRef implements Parcelable {
    public static final Parcelable.Creator<KnowPointRef> CREATOR = new Parcelable.Creator<KnowPointRef>() {
        @Override
        public KnowPointRef createFromParcel(Parcel in) {
            return new KnowPointRef(in);
        }

        @Override
        public KnowPointRef[] newArray(int size) {
            return new KnowPointRef[size];
        }
    };

    /**
     * Unlike KnowPoint, the id is kept as a String here, so comparing it with
     * KnowPoint.knowPointId needs a conversion.
     */
    @SerializedName("know_point_id")
    public String knowPointId;

    @SerializedName("know_point_nm")
    public String knowPointName;

    @SerializedName("num")
    public int count;

    @SerializedName("rownum")
    public int rowNum;

    public KnowPointRef() {
    }

    /**
     * Reads string, string, int, int, the same sequence writeToParcel emits; reordering either
     * method alone would misassign every value after the change.
     */
    protected KnowPointRef(Parcel in) {
        knowPointId = in.readString();
        knowPointName = in.readString();
        count = in.readInt();
        rowNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(knowPointId);
        dest.writeString(knowPointName);
        dest.writeInt(count);
        dest.writeInt(rowNum);
    }
}

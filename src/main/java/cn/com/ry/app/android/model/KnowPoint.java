/*
 * Holds one knowledge-point record from JSON, including its parent id, phase-subject id and state.
 * The record can be parcelled to pass it between components.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KnowPoint implements Parcelable {
    public static final Parcelable.Creator<KnowPoint> CREATOR = new Parcelable.Creator<KnowPoint>() {
        @Override
        public KnowPoint createFromParcel(Parcel in) {
            return new KnowPoint(in);
        }

        @Override
        public KnowPoint[] newArray(int size) {
            return new KnowPoint[size];
        }
    };

    @SerializedName("knowPointId")
    public int knowPointId;

    @SerializedName("knowPointNm")
    public String knowPointName;

    @SerializedName("parentId")
    public int parentId;

    @SerializedName("phaseSubjectId")
    public int phaseSubjectId;

    @SerializedName("kpState")
    public int kpState;

    /**
     * A public no-arg constructor that Gson uses to build instances before filling the annotated
     * fields.
     */
    public KnowPoint() {
    }

    /**
     * Field order here must mirror writeToParcel exactly: id, name, parent id, phase-subject id,
     * state. Parcel data carries no field names, so swapping two int reads would silently mix
     * their values.
     */
    protected KnowPoint(Parcel in) {
        knowPointId = in.readInt();
        knowPointName = in.readString();
        parentId = in.readInt();
        phaseSubjectId = in.readInt();
        kpState = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(knowPointId);
        dest.writeString(knowPointName);
        dest.writeInt(parentId);
        dest.writeInt(phaseSubjectId);
        dest.writeInt(kpState);
    }
}

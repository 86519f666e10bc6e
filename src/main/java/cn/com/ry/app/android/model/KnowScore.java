package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds an average score and a rate for one knowledge point within a phase subject. The data is
 * read from JSON and can be passed as a Parcelable.
 */
public class KnowScore implements Parcelable {
    public static final Parcelable.Creator<KnowScore> CREATOR = new Parcelable.Creator<KnowScore>() {
        @Override
        public KnowScore createFromParcel(Parcel parcel) {
            return new KnowScore(parcel);
        }

        @Override
        public KnowScore[] newArray(int size) {
            return new KnowScore[size];
        }
    };
    /**
     * A float, so fractional averages survive JSON parsing and parcelling, which uses writeFloat
     * and readFloat.
     */
    @SerializedName("averageScore")
    public float averageScore;
    @SerializedName("knowPointId")
    public int knowPointId;
    @SerializedName("knowPointNm")
    public String knowPointName;
    @SerializedName("phaseSubjectId")
    public int phaseSubjectId;
    /**
     * An int, unlike averageScore, so it holds whole values only.
     */
    @SerializedName("rate")
    public int rate;

    public KnowScore() {
    }

    /**
     * The order float, int, string, int, int must stay identical to writeToParcel, because the
     * parcel is read by position only.
     */
    protected KnowScore(Parcel parcel) {
        averageScore = parcel.readFloat();
        knowPointId = parcel.readInt();
        knowPointName = parcel.readString();
        phaseSubjectId = parcel.readInt();
        rate = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(averageScore);
        parcel.writeInt(knowPointId);
        parcel.writeString(knowPointName);
        parcel.writeInt(phaseSubjectId);
        parcel.writeInt(rate);
    }
}

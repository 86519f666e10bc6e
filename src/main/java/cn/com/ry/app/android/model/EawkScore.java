/*
 * Holds one score entry that links studentSourceId, eawkId and eduAidBookId with two double
 * scores, seawkStatue and eabCatalogNm. Gson maps it from the annotated keys, and it is carried
 * between components as a Parcel.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EawkScore implements Parcelable {

    @SerializedName("studentSourceId")
    public int studentSourceId;
    @SerializedName("eawkId")
    public int eawkId;
    @SerializedName("eduAidBookId")
    public int eduAidBookId;
    @SerializedName("seawkStatue")
    public int seawkStatue;
    @SerializedName("eawkScore")
    public double eawkScore;
    @SerializedName("seawkScore")
    public double seawkScore;
    @SerializedName("eabCatalogNm")
    public String eabCatalogNm;

    public EawkScore() {

    }

    /**
     * Reads in the same order writeToParcel writes, which differs from the field declaration
     * order: the string first, then three ints, seawkScore before eawkScore, and seawkStatue last.
     * Swapping the two doubles would not fail but would silently exchange the scores.
     */
    public EawkScore(Parcel in) {
        eabCatalogNm = in.readString();
        eawkId = in.readInt();
        eduAidBookId = in.readInt();
        studentSourceId = in.readInt();
        seawkScore = in.readDouble();
        eawkScore = in.readDouble();
        seawkStatue = in.readInt();
    }

    public static final Creator<EawkScore> CREATOR = new Creator<EawkScore>() {
        @Override
        public EawkScore createFromParcel(Parcel in) {
            return new EawkScore(in);
        }

        @Override
        public EawkScore[] newArray(int size) {
            return new EawkScore[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eabCatalogNm);
        dest.writeInt(eawkId);
        dest.writeInt(eduAidBookId);
        dest.writeInt(studentSourceId);
        dest.writeDouble(seawkScore);
        dest.writeDouble(eawkScore);
        dest.writeInt(seawkStatue);
    }
}

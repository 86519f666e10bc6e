/*
 * Holds one subject's score and idealScore as floats together with subjectId and subjectNm. Gson
 * fills it from the annotated keys, and it moves between components as a Parcel laid out as two
 * floats, an int, then the string.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubjectScore3 implements Parcelable {

    @SerializedName("idealScore")
    public float idealScore;
    @SerializedName("score")
    public float score;
    @SerializedName("subjectId")
    public int subjectId;
    @SerializedName("subjectNm")
    public String subjectNm;

    public SubjectScore3() {

    }

    /**
     * Must read in exactly the order writeToParcel writes. The two floats are adjacent, so
     * swapping them would not fail but would silently exchange score and idealScore.
     */
    protected SubjectScore3(Parcel in) {
        idealScore = in.readFloat();
        score = in.readFloat();
        subjectId = in.readInt();
        subjectNm = in.readString();
    }

    public static final Creator<SubjectScore3> CREATOR = new Creator<SubjectScore3>() {
        @Override
        public SubjectScore3 createFromParcel(Parcel in) {
            return new SubjectScore3(in);
        }

        @Override
        public SubjectScore3[] newArray(int size) {
            return new SubjectScore3[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added later has to be written at the same position that the Parcel constructor
     * reads it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(idealScore);
        dest.writeFloat(score);
        dest.writeInt(subjectId);
        dest.writeString(subjectNm);
    }
}

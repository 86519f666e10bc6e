/*
 * Score for a single subject, parsed by Gson from JSON and carried as a Parcelable.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubjectScore implements Parcelable {

    /**
     * Stored as a float, so decimals from JSON keep only float precision, and the parcel uses
     * writeFloat and readFloat.
     */
    @SerializedName("score")
    public float score;

    @SerializedName("subjectId")
    public int subjectId;

    @SerializedName("subjectNm")
    public String subjectName;

    public SubjectScore() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a float, an int and a String in that order, and the Parcel constructor reads the
        // same types in the same order.
        dest.writeFloat(this.score);
        dest.writeInt(this.subjectId);
        dest.writeString(this.subjectName);
    }

    protected SubjectScore(Parcel in) {
        this.score = in.readFloat();
        this.subjectId = in.readInt();
        this.subjectName = in.readString();
    }

    /**
     * Lets Parcel and Bundle rebuild SubjectScore objects and arrays.
     */
    public static final Parcelable.Creator<SubjectScore> CREATOR = new Parcelable.Creator<SubjectScore>() {
        @Override
        public SubjectScore createFromParcel(Parcel source) {
            return new SubjectScore(source);
        }

        @Override
        public SubjectScore[] newArray(int size) {
            return new SubjectScore[size];
        }
    };
}

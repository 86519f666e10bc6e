/*
 * Holds the int crank, the float score and the strings subject, level and crate for Gson JSON
 * mapping and Android Parcel transport.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubjectScore2 implements Parcelable {

    @SerializedName("crank")
    public int crank;

    @SerializedName("score")
    public float score;

    @SerializedName("subject")
    public String subject;

    @SerializedName("level")
    public String level;

    @SerializedName("crate")
    public String crate;

    public SubjectScore2() {
    }

    /**
     * Reads an int, a float, then three strings, matching writeToParcel. Reading score with
     * readInt would reinterpret the float's bits, so 90.0 would become 1119092736.
     */
    protected SubjectScore2(Parcel in) {
        crank = in.readInt();
        score = in.readFloat();
        subject = in.readString();
        level = in.readString();
        crate = in.readString();
    }

    public static final Creator<SubjectScore2> CREATOR = new Creator<SubjectScore2>() {
        @Override
        public SubjectScore2 createFromParcel(Parcel in) {
            return new SubjectScore2(in);
        }

        @Override
        public SubjectScore2[] newArray(int size) {
            return new SubjectScore2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(crank);
        dest.writeFloat(score);
        dest.writeString(subject);
        dest.writeString(level);
        dest.writeString(crate);
    }
}

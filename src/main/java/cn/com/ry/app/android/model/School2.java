/*
 * Holds one school as Gson reads it from the schools reply, with a numeric id and a name, and lets
 * it travel in a parcel. writeToParcel writes the id and then the name. The Parcel constructor
 * reads them back in that same order.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * School as the "schools" reply names it: only its name is offered to the user.
 */
public class School2 implements Parcelable {

    @SerializedName("schoolId")
    public int schoolId;

    @SerializedName("schoolNm")
    public String schoolName;

    public School2() {
    }

    protected School2(Parcel in) {
        // The read order mirrors writeToParcel: int first, then string.
        schoolId = in.readInt();
        schoolName = in.readString();
    }

    public static final Creator<School2> CREATOR = new Creator<School2>() {
        @Override
        public School2 createFromParcel(Parcel in) {
            return new School2(in);
        }

        @Override
        public School2[] newArray(int size) {
            return new School2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(schoolId);
        dest.writeString(schoolName);
    }
}

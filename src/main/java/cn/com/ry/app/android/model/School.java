/*
 * School record with an id and a name, filled by Gson from school_id and school_nm and passed as a
 * Parcelable.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class School implements Parcelable {

    @SerializedName("school_id")
    public int schoolId;

    @SerializedName("school_nm")
    public String schoolName;

    public School() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id and then the name, and the Parcel constructor mirrors this order because
        // the parcel keeps only raw values.
        dest.writeInt(this.schoolId);
        dest.writeString(this.schoolName);
    }

    protected School(Parcel in) {
        this.schoolId = in.readInt();
        this.schoolName = in.readString();
    }

    /**
     * Required static field through which Android recreates School objects and arrays.
     */
    public static final Parcelable.Creator<School> CREATOR = new Parcelable.Creator<School>() {
        @Override
        public School createFromParcel(Parcel source) {
            return new School(source);
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };
}

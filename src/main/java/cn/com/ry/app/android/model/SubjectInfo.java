package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Carries a subject id and name from the JSON keys "subjectId" and "subjectName", and can be
 * parcelled.
 */
public class SubjectInfo implements Parcelable {
    public static final Parcelable.Creator<SubjectInfo> CREATOR = new Parcelable.Creator<SubjectInfo>() {
        @Override
        public SubjectInfo createFromParcel(Parcel in) {
            return new SubjectInfo(in);
        }

        @Override
        public SubjectInfo[] newArray(int size) {
            return new SubjectInfo[size];
        }
    };

    @SerializedName("subjectId")
    public int subjectId;

    @SerializedName("subjectName")
    public String subjectName;

    /**
     * A public no-arg constructor lets Gson create instances.
     */
    public SubjectInfo() {
    }

    /**
     * Reads the int id before the string name, matching writeToParcel; the parcel holds no field
     * names, so order alone links values to fields.
     */
    protected SubjectInfo(Parcel in) {
        subjectId = in.readInt();
        subjectName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subjectId);
        dest.writeString(subjectName);
    }
}

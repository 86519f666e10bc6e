/*
 * Student profile with headPath, seatNo, an id and two name fields, mapped by Gson from JSON and
 * carried as a Parcelable.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudentInfo implements Parcelable {

    @SerializedName("headPath")
    public String headPath;

    /**
     * The JSON key seno fills this field, and only the annotation ties the two together.
     */
    @SerializedName("seno")
    public String seatNo;

    @SerializedName("student_id")
    public int studentId;

    @SerializedName("user_nm")
    public String userName;

    /**
     * student_nm and user_nm are separate keys that fill two different String fields.
     */
    @SerializedName("student_nm")
    public String studentName;

    public StudentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is String, String, int, String, String. The Parcel constructor must read this
        // exact sequence, because swapped String reads go unnoticed at runtime.
        dest.writeString(this.headPath);
        dest.writeString(this.seatNo);
        dest.writeInt(this.studentId);
        dest.writeString(this.userName);
        dest.writeString(this.studentName);
    }

    protected StudentInfo(Parcel in) {
        this.headPath = in.readString();
        this.seatNo = in.readString();
        this.studentId = in.readInt();
        this.userName = in.readString();
        this.studentName = in.readString();
    }

    public static final Parcelable.Creator<StudentInfo> CREATOR = new Parcelable.Creator<StudentInfo>() {
        @Override
        public StudentInfo createFromParcel(Parcel source) {
            return new StudentInfo(source);
        }

        @Override
        public StudentInfo[] newArray(int size) {
            return new StudentInfo[size];
        }
    };
}

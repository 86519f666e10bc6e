/*
 * Holds one exam result row, filled by Gson from the JSON keys named in the annotations and passed
 * between Android components as a Parcelable. Eleven fields are parcelled, ten strings plus the
 * float score, and they are written and read in one fixed sequence.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExamInfo2 implements Parcelable {

    @SerializedName("city")
    public String city;

    @SerializedName("clazz")
    public String clazz;

    @SerializedName("district")
    public String district;

    @SerializedName("exam")
    public String exam;

    @SerializedName("examDate")
    public String examDate;

    @SerializedName("grade")
    public String grade;

    @SerializedName("name")
    public String name;

    @SerializedName("province")
    public String province;

    @SerializedName("school")
    public String school;

    /**
     * Written as a float between school and studentSource; Gson parses a JSON number such as 87.5
     * straight into this field.
     */
    @SerializedName("score")
    public float score;

    @SerializedName("studentSource")
    public String studentSource;

    public ExamInfo2() {
    }

    /**
     * Restores fields in the same sequence writeToParcel emits them, and a null string written by
     * writeString comes back as null from readString.
     */
    protected ExamInfo2(Parcel in) {
        city = in.readString();
        clazz = in.readString();
        district = in.readString();
        exam = in.readString();
        examDate = in.readString();
        grade = in.readString();
        name = in.readString();
        province = in.readString();
        school = in.readString();
        score = in.readFloat();
        studentSource = in.readString();
    }

    public static final Creator<ExamInfo2> CREATOR = new Creator<ExamInfo2>() {
        @Override
        public ExamInfo2 createFromParcel(Parcel in) {
            return new ExamInfo2(in);
        }

        @Override
        public ExamInfo2[] newArray(int size) {
            return new ExamInfo2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(clazz);
        dest.writeString(district);
        dest.writeString(exam);
        dest.writeString(examDate);
        dest.writeString(grade);
        dest.writeString(name);
        dest.writeString(province);
        dest.writeString(school);
        dest.writeFloat(score);
        dest.writeString(studentSource);
    }
}

/*
 * Holds one exam name and its list of candidate scores, filled by Gson from the jeNm and exams
 * keys. The object can travel in a parcel: the name is written first, then the score list through
 * StudentScore's own parceling. The Parcel constructor reads them back in that same order.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An exam whose report needs the student to pick his score: one candidate StudentScore per
 * matching student.
 */
public class ExamInfo3 implements Parcelable {

    @SerializedName("jeNm")
    public String name;

    @SerializedName("exams")
    public ArrayList<StudentScore> scores;

    public ExamInfo3() {
    }

    protected ExamInfo3(Parcel in) {
        name = in.readString();
        // Each entry is rebuilt by StudentScore.CREATOR; a list written as null comes back null.
        scores = in.createTypedArrayList(StudentScore.CREATOR);
    }

    public static final Creator<ExamInfo3> CREATOR = new Creator<ExamInfo3>() {
        @Override
        public ExamInfo3 createFromParcel(Parcel in) {
            return new ExamInfo3(in);
        }

        @Override
        public ExamInfo3[] newArray(int size) {
            return new ExamInfo3[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(scores);
    }
}

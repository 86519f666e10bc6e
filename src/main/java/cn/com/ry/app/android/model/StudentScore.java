/*
 * One student's score in a subject, with school, class and grade names, mapped by Gson from JSON
 * and carried as a Parcelable. writeToParcel and the Parcel constructor keep the same nine-field
 * order.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudentScore implements Parcelable {

    @SerializedName("classNm")
    public String className;

    @SerializedName("jeId")
    public int jeId;

    @SerializedName("schoolNm")
    public String schoolName;

    /**
     * Held as a double, unlike the float scores in SubjectScore and ExamInfo, so the parcel uses
     * writeDouble and readDouble. Reading it as a float would shift every later read.
     */
    @SerializedName("score")
    public double score;

    /**
     * Filled from the sno key and kept as a String.
     */
    @SerializedName("sno")
    public String studentNo;

    @SerializedName("studentId")
    public int studentId;

    @SerializedName("studentNm")
    public String studentName;

    @SerializedName("subjectNm")
    public String subjectName;

    /**
     * Filled from the gradeNm key even though the field is named grade.
     */
    @SerializedName("gradeNm")
    public String grade;

    public StudentScore() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeInt(this.jeId);
        dest.writeString(this.schoolName);
        dest.writeDouble(this.score);
        dest.writeString(this.studentNo);
        dest.writeInt(this.studentId);
        dest.writeString(this.studentName);
        dest.writeString(this.subjectName);
        dest.writeString(this.grade);
    }

    /**
     * The read order must stay String, int, String, double, String, int, then three Strings, to
     * match writeToParcel.
     */
    protected StudentScore(Parcel in) {
        this.className = in.readString();
        this.jeId = in.readInt();
        this.schoolName = in.readString();
        this.score = in.readDouble();
        this.studentNo = in.readString();
        this.studentId = in.readInt();
        this.studentName = in.readString();
        this.subjectName = in.readString();
        this.grade = in.readString();
    }

    public static final Parcelable.Creator<StudentScore> CREATOR = new Parcelable.Creator<StudentScore>() {
        @Override
        public StudentScore createFromParcel(Parcel source) {
            return new StudentScore(source);
        }

        @Override
        public StudentScore[] newArray(int size) {
            return new StudentScore[size];
        }
    };
}

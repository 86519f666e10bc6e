/*
 * Grade record that Gson reads from JSON and Android passes between components as a Parcelable.
 * writeToParcel writes the five fields as int, int, String, int, int, and the Parcel constructor
 * reads them back in that same order.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Grade implements Parcelable {

    @SerializedName("admissionYear")
    public int admissionYear;

    @SerializedName("gradeId")
    public int gradeId;

    /**
     * The JSON key gradeNm maps to this field, so renaming the field keeps the mapping but
     * changing the annotation breaks it.
     */
    @SerializedName("gradeNm")
    public String gradeName;

    @SerializedName("phaseGradeId")
    public int phaseGradeId;

    @SerializedName("phaseId")
    public int phaseId;

    public Grade() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.admissionYear);
        dest.writeInt(this.gradeId);
        dest.writeString(this.gradeName);
        dest.writeInt(this.phaseGradeId);
        dest.writeInt(this.phaseId);
    }

    /**
     * Any reordering here must be matched in writeToParcel.
     */
    protected Grade(Parcel in) {
        this.admissionYear = in.readInt();
        this.gradeId = in.readInt();
        this.gradeName = in.readString();
        this.phaseGradeId = in.readInt();
        this.phaseId = in.readInt();
    }

    public static final Parcelable.Creator<Grade> CREATOR = new Parcelable.Creator<Grade>() {
        @Override
        public Grade createFromParcel(Parcel source) {
            return new Grade(source);
        }

        @Override
        public Grade[] newArray(int size) {
            return new Grade[size];
        }
    };
}

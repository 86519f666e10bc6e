/*
 * Per-subject summary holding a phaseSubjectId, a subject name and a count, parsed by Gson and
 * carried as a Parcelable.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubjectSummary implements Parcelable {

    @SerializedName("phaseSubjectId")
    public int phaseSubjectId;

    @SerializedName("subjectNm")
    public String subjectName;

    /**
     * Filled from the wqCount key; Gson leaves it at 0 when the key is absent.
     */
    @SerializedName("wqCount")
    public int wrongQuestionCount;

    public SubjectSummary() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, String, int, with the two ints on either side of the name. The Parcel
        // constructor must keep this exact order, or the id and the count trade places.
        dest.writeInt(this.phaseSubjectId);
        dest.writeString(this.subjectName);
        dest.writeInt(this.wrongQuestionCount);
    }

    protected SubjectSummary(Parcel in) {
        this.phaseSubjectId = in.readInt();
        this.subjectName = in.readString();
        this.wrongQuestionCount = in.readInt();
    }

    public static final Parcelable.Creator<SubjectSummary> CREATOR = new Parcelable.Creator<SubjectSummary>() {
        @Override
        public SubjectSummary createFromParcel(Parcel source) {
            return new SubjectSummary(source);
        }

        @Override
        public SubjectSummary[] newArray(int size) {
            return new SubjectSummary[size];
        }
    };
}

/*
 * Subject entry keyed by phaseSubjectId, filled by Gson from JSON and passed as a Parcelable
 * between Android components.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PhaseSubject implements Parcelable {

    @SerializedName("phaseSubjectId")
    public int phaseSubjectId;

    /**
     * The JSON key subjectNm maps here, so the Java field name does not affect parsing.
     */
    @SerializedName("subjectNm")
    public String subjectName;

    public PhaseSubject() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes first and the name second. A Parcel stores no field names, so reading in any
        // other order would assign values to the wrong fields.
        dest.writeInt(this.phaseSubjectId);
        dest.writeString(this.subjectName);
    }

    protected PhaseSubject(Parcel in) {
        this.phaseSubjectId = in.readInt();
        this.subjectName = in.readString();
    }

    public static final Parcelable.Creator<PhaseSubject> CREATOR = new Parcelable.Creator<PhaseSubject>() {
        @Override
        public PhaseSubject createFromParcel(Parcel source) {
            return new PhaseSubject(source);
        }

        @Override
        public PhaseSubject[] newArray(int size) {
            return new PhaseSubject[size];
        }
    };
}

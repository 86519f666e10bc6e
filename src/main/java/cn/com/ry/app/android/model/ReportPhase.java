/*
 * Holds one study phase as Gson reads it and lets it cross parcels. The JSON keys differ from the
 * field names: studentSourceId fills phaseId and currentSelSign fills isDefault. The parcel layout
 * is phaseName, phaseId, isDefault and admissionYear, and both directions must keep that order.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A study phase of the reports. isDefault is 1 for the phase currently selected; phaseId is sent
 * back as the student source id.
 */
public class ReportPhase implements Parcelable {

    @SerializedName("phaseNm")
    public String phaseName;

    /**
     * Kept as a String, as the server sends it, so it can be sent back without conversion.
     */
    @SerializedName("studentSourceId")
    public String phaseId;

    @SerializedName("currentSelSign")
    public int isDefault;

    @SerializedName("admission_year")
    public String admissionYear;

    public ReportPhase() {
    }

    protected ReportPhase(Parcel in) {
        phaseName = in.readString();
        phaseId = in.readString();
        // The only int of the layout sits third; reading it elsewhere would misalign the two
        // strings after it.
        isDefault = in.readInt();
        admissionYear = in.readString();
    }

    public static final Creator<ReportPhase> CREATOR = new Creator<ReportPhase>() {
        @Override
        public ReportPhase createFromParcel(Parcel in) {
            return new ReportPhase(in);
        }

        @Override
        public ReportPhase[] newArray(int size) {
            return new ReportPhase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phaseName);
        dest.writeString(phaseId);
        dest.writeInt(isDefault);
        dest.writeString(admissionYear);
    }
}

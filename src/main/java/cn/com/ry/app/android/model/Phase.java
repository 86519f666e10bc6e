/*
 * Phase record with an id and a name, read from JSON by Gson and carried across Android components
 * as a Parcelable.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Phase implements Parcelable {

    @SerializedName("phaseId")
    public int phaseId;

    @SerializedName("phaseNm")
    public String phaseName;

    public Phase() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes an int then a String, and the Parcel constructor reads the same pair in the same
        // order.
        dest.writeInt(this.phaseId);
        dest.writeString(this.phaseName);
    }

    protected Phase(Parcel in) {
        this.phaseId = in.readInt();
        this.phaseName = in.readString();
    }

    /**
     * Parcel and Bundle use this field to recreate Phase instances and arrays.
     */
    public static final Parcelable.Creator<Phase> CREATOR = new Parcelable.Creator<Phase>() {
        @Override
        public Phase createFromParcel(Parcel source) {
            return new Phase(source);
        }

        @Override
        public Phase[] newArray(int size) {
            return new Phase[size];
        }
    };
}

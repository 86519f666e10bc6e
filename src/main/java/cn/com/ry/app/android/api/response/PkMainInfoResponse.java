/*
 * Carries the PK summary from Gson and across parcels. The percentages stay strings exactly as the
 * server sends them, so no number parsing happens here. writeToParcel writes the parent fields,
 * then name, classPercent and gradePercent. The Parcel constructor reads them back in that order.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * PK summary of an exam: the student name and the share of the class and the grade he beats.
 */
public class PkMainInfoResponse extends BaseResponse implements Parcelable {

    @SerializedName("name")
    public String name;

    @SerializedName("classPercent")
    public String classPercent;

    @SerializedName("gradePercent")
    public String gradePercent;

    public PkMainInfoResponse() {
    }

    protected PkMainInfoResponse(Parcel in) {
        super(in);
        // These three reads must match the three writes in writeToParcel one for one, or every
        // later value shifts into the wrong field.
        name = in.readString();
        classPercent = in.readString();
        gradePercent = in.readString();
    }

    public static final Creator<PkMainInfoResponse> CREATOR = new Creator<PkMainInfoResponse>() {
        @Override
        public PkMainInfoResponse createFromParcel(Parcel in) {
            return new PkMainInfoResponse(in);
        }

        @Override
        public PkMainInfoResponse[] newArray(int size) {
            return new PkMainInfoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Null strings are allowed here; readString returns them as null.
        dest.writeString(name);
        dest.writeString(classPercent);
        dest.writeString(gradePercent);
    }
}

/*
 * Province record with a code, an id and a name, mapped by Gson from JSON keys such as provinceCd
 * and carried as a Parcelable.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Province implements Parcelable {

    @SerializedName("provinceCd")
    public String provinceCode;

    @SerializedName("provinceId")
    public int provinceId;

    @SerializedName("provinceNm")
    public String provinceName;

    public Province() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is String, int, String, and the Parcel constructor reads the same sequence. If
        // the order drifts, the two strings swap without any error.
        dest.writeString(this.provinceCode);
        dest.writeInt(this.provinceId);
        dest.writeString(this.provinceName);
    }

    protected Province(Parcel in) {
        this.provinceCode = in.readString();
        this.provinceId = in.readInt();
        this.provinceName = in.readString();
    }

    /**
     * Rebuilds Province objects from a Parcel for Parcel and Bundle.
     */
    public static final Parcelable.Creator<Province> CREATOR = new Parcelable.Creator<Province>() {
        @Override
        public Province createFromParcel(Parcel source) {
            return new Province(source);
        }

        @Override
        public Province[] newArray(int size) {
            return new Province[size];
        }
    };
}

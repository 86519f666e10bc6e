/*
 * Carries one district record between Gson-parsed JSON and Android Parcels. Each field's
 * @SerializedName key fixes the JSON mapping, and the Parcel constructor reads the four fields in
 * exactly the order writeToParcel writes them.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DistrictInfo implements Parcelable {

    @SerializedName("cityId")
    public int cityId;

    @SerializedName("districtCd")
    public String districtCd;

    @SerializedName("districtId")
    public int districtId;

    @SerializedName("districtNm")
    public String districtName;

    public DistrictInfo() {
    }

    /**
     * Reads int, string, int, string, mirroring writeToParcel; changing the order in only one of
     * the two methods makes every later field read another field's data.
     */
    protected DistrictInfo(Parcel in) {
        cityId = in.readInt();
        districtCd = in.readString();
        districtId = in.readInt();
        districtName = in.readString();
    }

    public static final Creator<DistrictInfo> CREATOR = new Creator<DistrictInfo>() {
        @Override
        public DistrictInfo createFromParcel(Parcel in) {
            return new DistrictInfo(in);
        }

        @Override
        public DistrictInfo[] newArray(int size) {
            return new DistrictInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cityId);
        dest.writeString(districtCd);
        dest.writeInt(districtId);
        dest.writeString(districtName);
    }
}

/*
 * Holds only the "districts" list of DistrictInfo items beyond the base code and message. It
 * parcels that list right after the base fields.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.DistrictInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DistrictListResponse extends BaseResponse implements Parcelable {

    @SerializedName("districts")
    public ArrayList<DistrictInfo> districts;

    public DistrictListResponse() {
    }

    protected DistrictListResponse(Parcel in) {
        super(in);
        // Reading the list right after super(in) matches writeToParcel. Element decoding is handed
        // to DistrictInfo.CREATOR, so that type must read back its own fields in the order it
        // writes them.
        districts = in.createTypedArrayList(DistrictInfo.CREATOR);
    }

    public static final Creator<DistrictListResponse> CREATOR = new Creator<DistrictListResponse>() {
        @Override
        public DistrictListResponse createFromParcel(Parcel in) {
            return new DistrictListResponse(in);
        }

        @Override
        public DistrictListResponse[] newArray(int size) {
            return new DistrictListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null districts list is written as -1 and read back as null.
        dest.writeTypedList(districts);
    }
}

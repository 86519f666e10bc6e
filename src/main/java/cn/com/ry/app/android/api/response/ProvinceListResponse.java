/*
 * Holds the "provinces" list of Province items beyond the base fields and parcels it right after
 * them.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.Province;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProvinceListResponse extends BaseResponse implements Parcelable {

    @SerializedName("provinces")
    public ArrayList<Province> provinces;

    public ProvinceListResponse() {
    }

    protected ProvinceListResponse(Parcel in) {
        super(in);
        // This read must follow super(in), matching writeToParcel. Each element is rebuilt by
        // Province.CREATOR, so that type must read back its fields in its own write order.
        provinces = in.createTypedArrayList(Province.CREATOR);
    }

    public static final Creator<ProvinceListResponse> CREATOR = new Creator<ProvinceListResponse>() {
        @Override
        public ProvinceListResponse createFromParcel(Parcel in) {
            return new ProvinceListResponse(in);
        }

        @Override
        public ProvinceListResponse[] newArray(int size) {
            return new ProvinceListResponse[size];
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
        // A null provinces list goes out as -1 and comes back as null.
        dest.writeTypedList(provinces);
    }
}

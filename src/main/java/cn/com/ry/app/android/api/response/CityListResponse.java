/*
 * Carries the city list both as Gson output and across Android parcels. writeToParcel lets
 * BaseResponse write its own fields first and then writes the typed city list. The Parcel
 * constructor reads them back in that same order, so the two must always change together.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.City;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Server reply with the city list under the JSON key "cities".
 */
public class CityListResponse extends BaseResponse implements Parcelable {

    @SerializedName("cities")
    public ArrayList<City> cities;

    public CityListResponse() {
    }

    protected CityListResponse(Parcel in) {
        super(in);
        // Each entry is rebuilt through City.CREATOR; a list written as null comes back as null.
        cities = in.createTypedArrayList(City.CREATOR);
    }

    public static final Creator<CityListResponse> CREATOR = new Creator<CityListResponse>() {
        @Override
        public CityListResponse createFromParcel(Parcel in) {
            return new CityListResponse(in);
        }

        @Override
        public CityListResponse[] newArray(int size) {
            return new CityListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(cities);
    }
}

/*
 * Holds a city from the JSON list, with its numeric id and display name, and lets it cross
 * parcels. writeToParcel writes the id and then the name, and the Parcel constructor reads them
 * back in that order. CityListResponse relies on this to rebuild its list entry by entry.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * City from JSON, like Province: cityId is sent back to fetch its districts.
 */
public class City implements Parcelable {

    @SerializedName("cityId")
    public int cityId;

    @SerializedName("cityNm")
    public String cityName;

    public City() {
    }

    protected City(Parcel in) {
        // The int must be read before the string to mirror writeToParcel.
        cityId = in.readInt();
        cityName = in.readString();
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cityId);
        dest.writeString(cityName);
    }
}

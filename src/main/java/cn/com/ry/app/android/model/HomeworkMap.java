/*
 * Holds one homework-map entry, a catalog name and an integer status, as Gson reads them. It can
 * also travel in a parcel. writeToParcel writes the name and then the status, and the Parcel
 * constructor mirrors that order.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Homework map entry.
 */
public class HomeworkMap implements Parcelable {

    @SerializedName("eabCatalogNm")
    public String eabCatalogNm;

    /**
     * 0 未交，1 已交，2 已批改
     */
    @SerializedName("seawkStatue")
    public int seawkStatue;

    public HomeworkMap() {
    }

    protected HomeworkMap(Parcel in) {
        eabCatalogNm = in.readString();
        // The status is read after the name to match writeToParcel; a status outside the
        // documented values passes through unchanged.
        seawkStatue = in.readInt();
    }

    public static final Creator<HomeworkMap> CREATOR = new Creator<HomeworkMap>() {
        @Override
        public HomeworkMap createFromParcel(Parcel in) {
            return new HomeworkMap(in);
        }

        @Override
        public HomeworkMap[] newArray(int size) {
            return new HomeworkMap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eabCatalogNm);
        dest.writeInt(seawkStatue);
    }
}

/*
 * Holds one picture entry keyed by eawkId and pictureNo. Gson fills it from the annotated JSON
 * keys, and it moves between Android components as a Parcel whose layout is two ints followed by
 * the picture string.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EawkPicture implements Parcelable {

    @SerializedName("eawkId")
    public int eawkId;
    @SerializedName("pictureNo")
    public int pictureNo;
    @SerializedName("picture")
    public String picture;

    public EawkPicture() {

    }

    /**
     * Reads eawkId, pictureNo and picture in the exact order writeToParcel writes them, because a
     * changed order would misread every later value.
     */
    public EawkPicture(Parcel in) {
        eawkId = in.readInt();
        pictureNo = in.readInt();
        picture = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances, and EawkQuestion also passes
     * it in to rebuild its two picture lists.
     */
    public static final Creator<EawkPicture> CREATOR = new Creator<EawkPicture>() {
        @Override
        public EawkPicture createFromParcel(Parcel in) {
            return new EawkPicture(in);
        }

        @Override
        public EawkPicture[] newArray(int size) {
            return new EawkPicture[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eawkId);
        dest.writeInt(pictureNo);
        dest.writeString(picture);
    }
}

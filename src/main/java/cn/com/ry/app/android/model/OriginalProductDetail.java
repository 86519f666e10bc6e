package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Holds product details whose JSON keys all carry an "o" prefix, including a list of picture
 * paths. It converts to and from a Parcel for passing between components. Gson fills instances
 * through the no-arg constructor. The Parcel constructor and writeToParcel must read and write
 * values in the same sequence.
 */
public class OriginalProductDetail implements Parcelable {
    public static final Parcelable.Creator<OriginalProductDetail> CREATOR = new Parcelable.Creator<OriginalProductDetail>() {
        @Override
        public OriginalProductDetail createFromParcel(Parcel in) {
            return new OriginalProductDetail(in);
        }

        @Override
        public OriginalProductDetail[] newArray(int size) {
            return new OriginalProductDetail[size];
        }
    };

    @SerializedName("oauthor")
    public String originalAuthor;

    /**
     * Both prices are floats, parcelled with writeFloat and read back with readFloat.
     */
    @SerializedName("odiscount_price")
    public float originalDiscountPrice;

    @SerializedName("onote_path")
    public String originalNotePath;

    @SerializedName("oprice")
    public float originalPrice;

    @SerializedName("oproduct_id")
    public int originalProductId;

    @SerializedName("oproduct_nm")
    public String originalProductName;

    @SerializedName("obuy_status")
    public String originalBuyStatus;

    /**
     * May be null when the JSON omits the key; writeStringList and createStringArrayList carry a
     * null list through as null.
     */
    @SerializedName("oproduct_picture")
    public ArrayList<String> originalPictures;

    @SerializedName("osubject_nm")
    public String originalSubjectName;

    public OriginalProductDetail() {
    }

    /**
     * The subject name is read before the picture list, not in declaration order. This matches
     * writeToParcel, and moving either line alone would misalign the values read after it.
     */
    protected OriginalProductDetail(Parcel dest) {
        originalAuthor = dest.readString();
        originalDiscountPrice = dest.readFloat();
        originalNotePath = dest.readString();
        originalPrice = dest.readFloat();
        originalProductId = dest.readInt();
        originalProductName = dest.readString();
        originalBuyStatus = dest.readString();
        originalSubjectName = dest.readString();
        originalPictures = dest.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalAuthor);
        dest.writeFloat(originalDiscountPrice);
        dest.writeString(originalNotePath);
        dest.writeFloat(originalPrice);
        dest.writeInt(originalProductId);
        dest.writeString(originalProductName);
        dest.writeString(originalBuyStatus);
        dest.writeString(originalSubjectName);
        dest.writeStringList(originalPictures);
    }
}

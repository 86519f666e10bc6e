/*
 * Summary of a product, with its author, subject and picture list, parsed by Gson from snake_case
 * JSON keys and carried as a Parcelable. writeToParcel and the Parcel constructor share one order:
 * author, the two ids, name, picture list, then subject name.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductInfo2 implements Parcelable {

    @SerializedName("author")
    public String author;

    @SerializedName("phase_subject_id")
    public int phaseSubjectId;

    @SerializedName("product_id")
    public int productId;

    @SerializedName("product_nm")
    public String productName;

    /**
     * This may be null when the JSON lacks the key, and writeStringList with createStringArrayList
     * carries a null list through unchanged.
     */
    @SerializedName("product_picture")
    public ArrayList<String> productPictures;

    @SerializedName("subject_nm")
    public String subjectName;

    public ProductInfo2() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.author);
        dest.writeInt(this.phaseSubjectId);
        dest.writeInt(this.productId);
        dest.writeString(this.productName);
        dest.writeStringList(this.productPictures);
        dest.writeString(this.subjectName);
    }

    /**
     * phaseSubjectId is read before productId to match the write order; swapping the two reads
     * would silently exchange the two ints.
     */
    protected ProductInfo2(Parcel in) {
        this.author = in.readString();
        this.phaseSubjectId = in.readInt();
        this.productId = in.readInt();
        this.productName = in.readString();
        this.productPictures = in.createStringArrayList();
        this.subjectName = in.readString();
    }

    public static final Parcelable.Creator<ProductInfo2> CREATOR = new Parcelable.Creator<ProductInfo2>() {
        @Override
        public ProductInfo2 createFromParcel(Parcel source) {
            return new ProductInfo2(source);
        }

        @Override
        public ProductInfo2[] newArray(int size) {
            return new ProductInfo2[size];
        }
    };
}

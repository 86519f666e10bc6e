package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Holds a product's details, prices and list of picture paths as read from JSON, and can be
 * parcelled. Unlike ProductInfo, it keeps several pictures and a phase-subject id but no school
 * name, subject name or payment link.
 */
public class ProductDetail implements Parcelable {
    public static final Parcelable.Creator<ProductDetail> CREATOR = new Parcelable.Creator<ProductDetail>() {
        @Override
        public ProductDetail createFromParcel(Parcel in) {
            return new ProductDetail(in);
        }

        @Override
        public ProductDetail[] newArray(int size) {
            return new ProductDetail[size];
        }
    };

    @SerializedName("author")
    public String author;

    @SerializedName("buy_status")
    public String buyStatus;

    /**
     * Both prices are floats, carried through the parcel with writeFloat and readFloat.
     */
    @SerializedName("discount_price")
    public float discountPrice;

    @SerializedName("note_path")
    public String notePath;

    @SerializedName("phase_subject_id")
    public int phaseSubjectId;

    @SerializedName("price")
    public float price;

    @SerializedName("product_id")
    public int productId;

    @SerializedName("product_nm")
    public String productName;

    /**
     * Gson builds this list from a JSON array; a missing key leaves it null, and parcelling keeps
     * it null.
     */
    @SerializedName("product_picture")
    public ArrayList<String> productPictures;

    public ProductDetail() {
    }

    /**
     * Reads author, buy status, discount price, note path, phase-subject id, price, id, name, then
     * pictures, exactly the order writeToParcel uses. Any reordering must be made in both methods
     * together, or later values are read into the wrong fields.
     */
    protected ProductDetail(Parcel dest) {
        author = dest.readString();
        buyStatus = dest.readString();
        discountPrice = dest.readFloat();
        notePath = dest.readString();
        phaseSubjectId = dest.readInt();
        price = dest.readFloat();
        productId = dest.readInt();
        productName = dest.readString();
        productPictures = dest.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(buyStatus);
        dest.writeFloat(discountPrice);
        dest.writeString(notePath);
        dest.writeInt(phaseSubjectId);
        dest.writeFloat(price);
        dest.writeInt(productId);
        dest.writeString(productName);
        dest.writeStringList(productPictures);
    }
}

package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one product summary from JSON, with a single picture string, school and subject names and
 * a payment URL. Instances can be parcelled between components.
 */
public class ProductInfo implements Parcelable {
    public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    @SerializedName("author")
    public String author;

    @SerializedName("buy_status")
    public String buyStatus;

    /**
     * Both price fields are floats and are parcelled with writeFloat, so fractional amounts are
     * preserved.
     */
    @SerializedName("discount_price")
    public float discountPrice;

    @SerializedName("note_path")
    public String notePath;

    /**
     * A single String here, whereas ProductDetail maps the same "product_picture" key to a list;
     * Gson throws if the JSON supplies an array for this class.
     */
    @SerializedName("product_picture")
    public String productPicture;

    @SerializedName("price")
    public float price;

    @SerializedName("product_id")
    public int productId;

    @SerializedName("product_nm")
    public String productName;

    @SerializedName("school_nm")
    public String schoolName;

    @SerializedName("subject_nm")
    public String subjectName;

    @SerializedName("payUrl")
    public String payUrl;

    public ProductInfo() {
    }

    /**
     * Reads eleven values in the order writeToParcel writes them. Adding a field means inserting
     * it at matching positions in both methods.
     */
    protected ProductInfo(Parcel in) {
        author = in.readString();
        buyStatus = in.readString();
        discountPrice = in.readFloat();
        notePath = in.readString();
        productPicture = in.readString();
        price = in.readFloat();
        productId = in.readInt();
        productName = in.readString();
        schoolName = in.readString();
        subjectName = in.readString();
        payUrl = in.readString();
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
        dest.writeString(productPicture);
        dest.writeFloat(price);
        dest.writeInt(productId);
        dest.writeString(productName);
        dest.writeString(schoolName);
        dest.writeString(subjectName);
        dest.writeString(payUrl);
    }
}

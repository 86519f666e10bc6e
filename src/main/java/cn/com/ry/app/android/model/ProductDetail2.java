/*
 * Product detail record with prices, purchase status, a picture list and links, parsed by Gson and
 * sent across Android components as a Parcelable. The parcel layout mixes ints, floats, strings, a
 * string list and a long, and the Parcel constructor must read the same types in the same order as
 * writeToParcel.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductDetail2 implements Parcelable {

    @SerializedName("buy_status")
    public int buyStatus;

    @SerializedName("discount_price")
    public float discountPrice;

    @SerializedName("note_path")
    public String notePath;

    @SerializedName("price")
    public float price;

    @SerializedName("product_id")
    public int productId;

    @SerializedName("product_nm")
    public String productName;

    /**
     * Gson builds an ArrayList from the JSON array. When the key is absent, the field stays null.
     */
    @SerializedName("product_picture")
    public ArrayList<String> productPictures;

    @SerializedName("payUrl")
    public String payUrl;

    @SerializedName("picUrl")
    public String picUrl;

    /**
     * Held as a long, so the parcel uses writeLong and readLong; reading it with any other width
     * would misread the value.
     */
    @SerializedName("picTotalCount")
    public long picTotalCount;

    public ProductDetail2() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.buyStatus);
        dest.writeFloat(this.discountPrice);
        dest.writeString(this.notePath);
        dest.writeFloat(this.price);
        dest.writeInt(this.productId);
        dest.writeString(this.productName);
        // writeStringList stores a length and then each string. A null list is written with length
        // -1, and createStringArrayList turns that back into null, so null survives the round
        // trip.
        dest.writeStringList(this.productPictures);
        dest.writeString(this.payUrl);
        dest.writeString(this.picUrl);
        dest.writeLong(this.picTotalCount);
    }

    protected ProductDetail2(Parcel in) {
        this.buyStatus = in.readInt();
        this.discountPrice = in.readFloat();
        this.notePath = in.readString();
        this.price = in.readFloat();
        this.productId = in.readInt();
        this.productName = in.readString();
        this.productPictures = in.createStringArrayList();
        this.payUrl = in.readString();
        this.picUrl = in.readString();
        this.picTotalCount = in.readLong();
    }

    public static final Parcelable.Creator<ProductDetail2> CREATOR = new Parcelable.Creator<ProductDetail2>() {
        @Override
        public ProductDetail2 createFromParcel(Parcel source) {
            return new ProductDetail2(source);
        }

        @Override
        public ProductDetail2[] newArray(int size) {
            return new ProductDetail2[size];
        }
    };
}

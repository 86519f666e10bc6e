/*
 * Order record whose ten fields Gson fills from snake_case JSON keys, such as purchase_price into
 * purchasePrice, and which Android can carry between screens as a Parcelable. writeToParcel writes
 * the fields in declaration order and the Parcel constructor reads them in that order, so a new
 * field must be appended to both at the same position.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderInfo implements Parcelable {

    @SerializedName("ext_order_number")
    public String extOrderNumber;

    @SerializedName("invoice_number")
    public String invoiceNumber;

    @SerializedName("postage")
    public int postage;

    @SerializedName("product_descrip")
    public String productDescription;

    @SerializedName("product_nm")
    public String productName;

    @SerializedName("purchase_date")
    public String purchaseDate;

    /**
     * Parsed as a float, so a decimal price from JSON keeps only float precision, and the parcel
     * uses writeFloat and readFloat to match.
     */
    @SerializedName("purchase_price")
    public float purchasePrice;

    @SerializedName("traded_mode")
    public String tradedMode;

    @SerializedName("nonself_flg")
    public String nonselfFlag;

    /**
     * The JSON key is invoice_statu exactly as written, and the annotation must match the server
     * key for Gson to fill this int.
     */
    @SerializedName("invoice_statu")
    public int invoiceStatus;

    public OrderInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.extOrderNumber);
        dest.writeString(this.invoiceNumber);
        dest.writeInt(this.postage);
        dest.writeString(this.productDescription);
        dest.writeString(this.productName);
        dest.writeString(this.purchaseDate);
        dest.writeFloat(this.purchasePrice);
        dest.writeString(this.tradedMode);
        dest.writeString(this.nonselfFlag);
        dest.writeInt(this.invoiceStatus);
    }

    /**
     * Reads the types back in write order: String, String, int, then strings and a float, ending
     * with invoiceStatus as an int.
     */
    protected OrderInfo(Parcel in) {
        this.extOrderNumber = in.readString();
        this.invoiceNumber = in.readString();
        this.postage = in.readInt();
        this.productDescription = in.readString();
        this.productName = in.readString();
        this.purchaseDate = in.readString();
        this.purchasePrice = in.readFloat();
        this.tradedMode = in.readString();
        this.nonselfFlag = in.readString();
        this.invoiceStatus = in.readInt();
    }

    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}

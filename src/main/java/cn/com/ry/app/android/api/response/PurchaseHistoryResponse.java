/*
 * Holds a list of OrderInfo records and their count. The count is filled from the JSON key "count"
 * into the field purchaseCount. It is parceled as base fields, count, then list.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.OrderInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PurchaseHistoryResponse extends BaseResponse implements Parcelable {

    /**
     * Gson fills this list from the "purchaseHistory" key; elements are parceled through
     * OrderInfo's own Parcelable code.
     */
    @SerializedName("purchaseHistory")
    public ArrayList<OrderInfo> purchaseHistory;

    @SerializedName("count")
    public int purchaseCount;

    public PurchaseHistoryResponse() {

    }

    protected PurchaseHistoryResponse(Parcel in) {
        super(in);
        // The int is read before the list because writeToParcel writes purchaseCount first. The
        // value is kept as sent and is not compared with the list size.
        purchaseCount = in.readInt();
        purchaseHistory = in.createTypedArrayList(OrderInfo.CREATOR);
    }

    public static final Creator<PurchaseHistoryResponse> CREATOR = new Creator<PurchaseHistoryResponse>() {
        @Override
        public PurchaseHistoryResponse createFromParcel(Parcel in) {
            return new PurchaseHistoryResponse(in);
        }

        @Override
        public PurchaseHistoryResponse[] newArray(int size) {
            return new PurchaseHistoryResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(purchaseCount);
        // A null purchaseHistory is written as -1 and restored as null.
        dest.writeTypedList(purchaseHistory);
    }
}

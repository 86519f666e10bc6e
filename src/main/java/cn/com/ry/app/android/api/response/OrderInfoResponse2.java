/*
 * Carries a single order-info string from the "orderInfo" JSON key, parceled after the base code
 * and message.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderInfoResponse2 extends BaseResponse implements Parcelable {

    @SerializedName("orderInfo")
    public String orderInfo;

    public OrderInfoResponse2() {
    }

    protected OrderInfoResponse2(Parcel in) {
        super(in);
        // This read must follow super(in), since the base fields sit first in the Parcel.
        orderInfo = in.readString();
    }

    public static final Creator<OrderInfoResponse2> CREATOR = new Creator<OrderInfoResponse2>() {
        @Override
        public OrderInfoResponse2 createFromParcel(Parcel in) {
            return new OrderInfoResponse2(in);
        }

        @Override
        public OrderInfoResponse2[] newArray(int size) {
            // newArray only allocates an empty array of the requested size.
            return new OrderInfoResponse2[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null orderInfo survives the round trip, because writeString and readString both handle
        // null.
        dest.writeString(orderInfo);
    }
}

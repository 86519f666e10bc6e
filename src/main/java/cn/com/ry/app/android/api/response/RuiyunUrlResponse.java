/*
 * Carries one URL string from the "ruiyunUrl" JSON key, parceled after the base code and message.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RuiyunUrlResponse extends BaseResponse implements Parcelable {

    @SerializedName("ruiyunUrl")
    public String ruiyunUrl;

    public RuiyunUrlResponse() {

    }

    protected RuiyunUrlResponse(Parcel in) {
        super(in);
        // This read sits after super(in) because the base fields occupy the start of the Parcel.
        ruiyunUrl = in.readString();
    }

    public static final Creator<RuiyunUrlResponse> CREATOR = new Creator<RuiyunUrlResponse>() {
        @Override
        public RuiyunUrlResponse createFromParcel(Parcel in) {
            return new RuiyunUrlResponse(in);
        }

        @Override
        public RuiyunUrlResponse[] newArray(int size) {
            return new RuiyunUrlResponse[size];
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
        // writeString accepts null, and readString returns it, so an absent URL stays null.
        dest.writeString(ruiyunUrl);
    }
}

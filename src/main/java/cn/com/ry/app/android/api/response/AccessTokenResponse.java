/*
 * Holds the access token from a server reply on top of the shared result code and message. It
 * flattens to a Parcel so it can pass between Android components, with the base fields first and
 * the token string last.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccessTokenResponse extends BaseResponse implements Parcelable {

    @SerializedName("access_token")
    public String accessToken;

    public AccessTokenResponse() {

    }

    protected AccessTokenResponse(Parcel in) {
        super(in);
        // This read stays after super(in) because Parcel reads are positional and writeToParcel
        // writes the base fields before the token.
        accessToken = in.readString();
    }

    public static final Creator<AccessTokenResponse> CREATOR = new Creator<AccessTokenResponse>() {
        @Override
        public AccessTokenResponse createFromParcel(Parcel in) {
            return new AccessTokenResponse(in);
        }

        @Override
        public AccessTokenResponse[] newArray(int size) {
            return new AccessTokenResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(accessToken);
    }
}

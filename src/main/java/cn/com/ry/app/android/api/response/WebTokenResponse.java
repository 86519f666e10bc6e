/*
 * Carries one token string from the JSON key "webToken_Key", parceled after the base code and
 * message.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WebTokenResponse extends BaseResponse implements Parcelable {

    /**
     * The JSON key has mixed case and an underscore; Gson matches it exactly, so the annotation
     * must keep that spelling.
     */
    @SerializedName("webToken_Key")
    public String webTokenKey;

    public WebTokenResponse(){

    }

    protected WebTokenResponse(Parcel in) {
        super(in);
        // This read must come after super(in), since the base fields are written first.
        webTokenKey = in.readString();
    }

    public static final Creator<WebTokenResponse> CREATOR = new Creator<WebTokenResponse>() {
        @Override
        public WebTokenResponse createFromParcel(Parcel in) {
            return new WebTokenResponse(in);
        }

        @Override
        public WebTokenResponse[] newArray(int size) {
            return new WebTokenResponse[size];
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
        dest.writeString(webTokenKey);
    }
}

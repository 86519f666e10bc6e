/*
 * Base for every reply type in this package: a result code and a message. Gson fills them through
 * @SerializedName, or parseFromJson reads them from a JsonElement. They are written to the Parcel
 * first, so each subclass calls the super constructor or super.writeToParcel before handling its
 * own fields.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class BaseResponse implements Parcelable {

    @SerializedName("result_code")
    public String resultCode;

    @SerializedName("return_msg")
    public String returnMsg;

    public BaseResponse() {

    }

    protected BaseResponse(Parcel in) {
        resultCode = in.readString();
        returnMsg = in.readString();
    }

    public static final Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel in) {
            return new BaseResponse(in);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };

    public void parseFromJson(JsonElement json) {
        // getAsJsonObject throws if json is not a JSON object. A missing "result_code" or
        // "return_msg" key makes get return null, so the chained getAsString call fails.
        JsonObject jsonObject = json.getAsJsonObject();
        resultCode = jsonObject.get("result_code").getAsString();
        returnMsg = jsonObject.get("return_msg").getAsString();
    }

    // The server reports success with result code "10000".
    public boolean isSuccess() {
        // resultCode must be set first; a null code throws NullPointerException here instead of
        // returning false.
        return resultCode.equals("10000");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These two writes fix the Parcel layout that every subclass builds on. The code comes
        // before the message, matching the reads in the Parcel constructor.
        dest.writeString(resultCode);
        dest.writeString(returnMsg);
    }
}

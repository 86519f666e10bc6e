/*
 * Gson keeps every prepay value, timeStamp included, as a String, so each can be copied into the
 * payment request without any conversion.
 */
package cn.com.ry.app.android.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat prepay order: the fields of a WeChat PayReq.
 */
public class PayOrderResponse extends BaseResponse {

    @SerializedName("prepayId")
    public String prepayId;

    @SerializedName("nonceStr")
    public String nonceStr;

    @SerializedName("timeStamp")
    public String timeStamp;

    @SerializedName("packageValue")
    public String packageValue;

    @SerializedName("sign")
    public String sign;

    public PayOrderResponse() {
    }

}

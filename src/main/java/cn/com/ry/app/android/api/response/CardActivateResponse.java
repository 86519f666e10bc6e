/*
 * Gson fills url from the reply; ActivateBookActivity opens it in a web view once the reply
 * reports success.
 */
package cn.com.ry.app.android.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of checkScanUrl and activateCardKey: the url to open.
 */
public class CardActivateResponse extends BaseResponse {

    @SerializedName("url")
    public String url;

    public CardActivateResponse() {
    }

}

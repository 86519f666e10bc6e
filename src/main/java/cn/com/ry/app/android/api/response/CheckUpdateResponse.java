/*
 * Gson fills the update reply, and the two helpers read its integer flag.
 */
package cn.com.ry.app.android.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of checkUpdate. updateFlag is 0 when the installed version is current, 1 when a newer one
 * may be installed and 2 when it must be.
 */
public class CheckUpdateResponse extends BaseResponse {

    @SerializedName("updateFlg")
    public int updateFlag;

    @SerializedName("description")
    public String description;

    @SerializedName("downloadUrl")
    public String downloadUrl;

    public CheckUpdateResponse() {
    }

    public boolean hasUpdate() {
        // Any nonzero flag counts as an update, so a value outside 0 to 2 also reports one.
        return updateFlag != 0;
    }

    public boolean isForceUpdate() {
        // Only an exact 2 forces; a flag of 3 would report an update through hasUpdate yet not
        // force it.
        return updateFlag == 2;
    }
}

/*
 * Gson maps the reply's message object onto a single ListItem, the same type the message list
 * uses.
 */
package cn.com.ry.app.android.api.response;

import com.google.gson.annotations.SerializedName;

import cn.com.ry.app.android.model.ListItem;

/**
 * Reply of getMessageDetail.
 */
public class MessageDetailResponse extends BaseResponse {

    @SerializedName("message")
    public ListItem message;
}

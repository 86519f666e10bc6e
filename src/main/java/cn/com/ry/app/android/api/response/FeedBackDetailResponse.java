/*
 * Gson fills replies from the reply's replies array, one FeedbackReply per entry; the field stays
 * null when the key is absent.
 */
package cn.com.ry.app.android.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.FeedbackReply;

/**
 * Reply of getFeedBackDetail: the answers given to one feedback.
 */
public class FeedBackDetailResponse extends BaseResponse {

    @SerializedName("replies")
    public ArrayList<FeedbackReply> replies;
}

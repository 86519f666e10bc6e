/*
 * Maps the feedbackList array onto feedbacks, one FeedbackMessage per entry; a missing key leaves
 * the field null.
 */
package cn.com.ry.app.android.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.FeedbackMessage;

/**
 * Reply of getFeedBackList.
 */
public class FeedBackListResponse extends BaseResponse {

    @SerializedName("feedbackList")
    public ArrayList<FeedbackMessage> feedbacks;
}

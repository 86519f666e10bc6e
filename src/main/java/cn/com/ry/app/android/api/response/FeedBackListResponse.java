package cn.com.ry.app.android.api.response;

/**
 * Reply of getFeedBackList.
 */
public class FeedBackListResponse extends BaseResponse {
}

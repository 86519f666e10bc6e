package cn.com.ry.app.android.api.response;

/**
 * Reply of getFeedBackDetail.
 */
public class FeedBackDetailResponse extends BaseResponse {
}

package cn.com.ry.app.android.api.response;

/**
 * Reply of getMessageDetail.
 */
public class MessageDetailResponse extends BaseResponse {
}

package cn.com.ry.app.android.api.response;

/**
 * Reply of uploadHead.
 */
public class UploadHeadResponse extends BaseResponse {
}

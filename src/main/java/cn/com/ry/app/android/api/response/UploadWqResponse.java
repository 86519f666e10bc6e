package cn.com.ry.app.android.api.response;

/**
 * Reply of uploadWQ.
 */
public class UploadWqResponse extends BaseResponse {
}

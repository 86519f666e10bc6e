package cn.com.ry.app.android.api.response;

/**
 * Reply of getClassWorkUrl.
 */
public class ClassWorkUrlResponse extends BaseResponse {
}

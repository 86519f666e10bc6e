package cn.com.ry.app.android.api.response;

/**
 * Reply of the subject lists.
 */
public class SubjectsResponse extends BaseResponse {
}

package cn.com.ry.app.android.api.response;

/**
 * Reply of getPoints.
 */
public class PointsResponse extends BaseResponse {
}

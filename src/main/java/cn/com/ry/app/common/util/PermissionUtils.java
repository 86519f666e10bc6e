/*
 * Checks and requests runtime permissions from an Activity or a Fragment. Each public request
 * method builds a permission array and passes it, with a fixed request code, to a private
 * requestPermissions. That method drops granted permissions through getDeniedPermissions and asks
 * only for the rest. A false return means a request is pending and its answer arrives in
 * onRequestPermissionsResult, where checkGrantResults judges it; callers tell requests apart by
 * the codes used here.
 */
package cn.com.ry.app.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.com.ry.app.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态申请权限工具类
 */
public class PermissionUtils {
    /**
     * 在尚未被授予的权限组件
     *
     * @param context     上下文件
     * @param permissions 权限集合
     * @return 没有被授予的权限
     */
    private static List<String> getDeniedPermissions(Context context, String[] permissions) {
        // Keeps the input order; an empty input gives an empty list.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * 申请拍照和存储卡读取权限
     *
     * @param activity 当前Activity
     * @return true则已经全部被授予
     */
    public static boolean requestCameraAndStorage(Activity activity) {
        // The picker_no_camera boolean resource decides whether CAMERA is asked for; storage is
        // always asked for.
        boolean noCamera = activity.getResources().getBoolean(R.bool.picker_no_camera);
        // Trace: noCamera false gives {CAMERA, WRITE_EXTERNAL_STORAGE}. noCamera true gives a
        // one-slot array holding WRITE_EXTERNAL_STORAGE at index 0.
        String[] permissions = new String[noCamera ? 1 : 2];
        if (!noCamera) {
            permissions[0] = Manifest.permission.CAMERA;
        }
        permissions[noCamera ? 0 : 1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The Activity and Fragment versions of this request share code 10001.
        return requestPermissions(activity, permissions, 10001);
    }

    private static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        int deniedSize = deniedPermissions.size();
        // Example: with CAMERA granted and storage not, only WRITE_EXTERNAL_STORAGE is requested
        // and false comes back. With both granted, no dialog appears and true is returned.
        if (deniedSize > 0) {
            String[] requestPermission = deniedPermissions.toArray(new String[deniedSize]);
            ActivityCompat.requestPermissions(activity, requestPermission, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 此方法需要在{@link Activity#onRequestPermissionsResult(int, String[], int[])}调用，
     * 用来判断是否都同意了权限
     *
     * @param context      上下文
     * @param grantResults 权限授予的结果集
     * @return true则全都同意了，否则false
     */
    public static boolean checkGrantResults(Context context, int[] grantResults) {
        // An empty grantResults array returns true. At the first denial a no_permissions toast is
        // shown and the later results are not checked.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                ToastUtils.show(context, R.string.no_permissions);
                return false;
            }
        }
        return true;
    }

    /**
     * 申请拍照和存储卡读取权限
     *
     * @param fragment 当前Fragment
     * @return true则已经全部被授予
     */
    public static boolean requestCameraAndStorage(Fragment fragment) {
        boolean noCamera = fragment.getResources().getBoolean(R.bool.picker_no_camera);
        String[] permissions = new String[noCamera ? 1 : 2];
        if (!noCamera) {
            permissions[0] = Manifest.permission.CAMERA;
        }
        permissions[noCamera ? 0 : 1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        return requestPermissions(fragment, permissions, 10001);
    }

    private static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // getActivity() supplies the context for the check, so the fragment must be attached when
        // this runs.
        List<String> deniedPermissions = getDeniedPermissions(fragment.getActivity(), permissions);
        int deniedSize = deniedPermissions.size();
        if (deniedSize > 0) {
            String[] requestPermission = deniedPermissions.toArray(new String[deniedSize]);
            // Requesting through the fragment routes the result to the fragment's own
            // onRequestPermissionsResult instead of the activity's.
            fragment.requestPermissions(requestPermission, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 申请存储卡读取相关
     *
     * @param activity 当前Activity
     * @return true则已经被授予
     */
    public static boolean requestStorage(Activity activity) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        return requestPermissions(activity, permissions, 10002);
    }

    /**
     * 申请存储卡读取相关
     *
     * @param fragment 当前Fragment
     * @return true则已经被授予
     */
    public static boolean requestStorage(Fragment fragment) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The Fragment storage request uses 10004 and the Activity one uses 10002, so the two are
        // told apart by code.
        return requestPermissions(fragment, permissions, 10004);
    }

    /**
     * 申请拍照权限
     *
     * @param activity 当前Activity
     * @return true则已经被授予
     */
    public static boolean requestCamera(Activity activity) {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        return requestPermissions(activity, permissions, 10003);
    }

    /**
     * 申请拨打电话权限
     *
     * @param activity 当前Activity
     * @return true则已经被授予
     */
    public static boolean requestCallPhone(Activity activity) {
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        return requestPermissions(activity, permissions, 10005);
    }

}

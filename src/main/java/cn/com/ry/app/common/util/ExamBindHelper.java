/*
 * Starts a phone call through an ACTION_CALL intent, either to a given number or to the service
 * hotline string resource.
 */
package cn.com.ry.app.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.com.ry.app.common.R;

/**
 * 功能说明:拨打电话工具类
 */
public class ExamBindHelper {

    /**
     * 拨打服务热线
     *
     * @param activity 当前Activity
     */
    public static void callServiceHotline(Activity activity) {
        // The number comes from the service_hotline string resource, so changing it needs no code
        // change.
        callPhone(activity, activity.getString(R.string.service_hotline));
    }

    /**
     * 拨打电话
     *
     * @param activity    当前Activity
     * @param phoneNumber 电话号码
     */
    public static void callPhone(Activity activity, String phoneNumber) {
        // ACTION_CALL places the call directly and needs the CALL_PHONE permission, which
        // PermissionUtils.requestCallPhone asks for; startActivity throws SecurityException if it
        // is not granted. The number goes after "tel:" as it stands.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }
}

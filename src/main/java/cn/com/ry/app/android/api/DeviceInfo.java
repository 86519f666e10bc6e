/*
 * Builds one query string of app and device details (platform, app version, SDK level, model,
 * screen size, app name) for sending with requests. The model and SDK level are read once when the
 * class loads. The screen size is only read when init runs, so platformInfo stays null until init
 * has been called with a Context.
 */
package cn.com.ry.app.android.api;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import cn.com.ry.app.common.util.ResourceUtils;
import cn.com.ry.app.common.util.StringUtils;

public class DeviceInfo {
    public static String platformInfo;
    private static String screenWidth;
    private static String screenHeight;
    /**
     * An empty or null model is reported as Unknown, so the device value is never blank.
     */
    private static final String deviceModel = StringUtils.isEmpty(Build.MODEL) ? "Unknown" : Build.MODEL;
    private static final String systemVersion = String.valueOf(Build.VERSION.SDK_INT);

    private static String buildPlatformInfo() {
        return String.format("platform=%s&version=%s&system_version=%s&device=%s&screen_width=%s&screen_height=%s&app_name=%s",
                "Android", "1.4.3", systemVersion, deviceModel, screenWidth, screenHeight, "ExampleApp");
    }

    public static void init(Context context) {
        Point resolution  = ResourceUtils.getScreenSize(context);
        screenWidth = String.valueOf(resolution.x);
        screenHeight = String.valueOf(resolution.y);
        // This must come after the screen fields are set: String.format writes a null argument as
        // the text null.
        platformInfo = buildPlatformInfo();
    }

}

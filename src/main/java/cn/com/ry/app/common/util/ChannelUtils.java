/*
 * Reads build and distribution details from the package manager and starts installs of downloaded
 * packages. getChannel returns the CHANNEL meta-data value, getChannelName puts the installed
 * version name in front of it, and installApk opens an APK through a FileProvider Uri with read
 * access granted.
 */
package cn.com.ry.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;

public class ChannelUtils {

    /**
     * The distribution channel, from the application meta-data "CHANNEL"; "base" when none is set.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An empty value is treated the same as a missing one.
            if (metaData != null && !StringUtils.isEmpty(metaData.getString("CHANNEL"))) {
                return metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        // Also the result when the package lookup fails.
        return "base";
    }

    /**
     * The installed version name followed by the channel, e.g. "1.4.3 base".
     */
    public static String getChannelName(Context context) {
        // Starts empty, so a failed lookup yields " base" with a leading space.
        String versionName = "";
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        return versionName + " " + getChannel(context);
    }

    /**
     * Hands the downloaded package to the system installer through the FileProvider.
     */
    public static void installApk(Activity activity, String authority, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type routes the intent to the system package installer; authority is passed
        // through to FileProviderUtils.getFileUri.
        intent.setDataAndType(FileProviderUtils.getFileUri(activity, authority, apk),
                "application/vnd.android.package-archive");
        // Without this grant the installer could not read the content Uri this app serves.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Nothing catches ActivityNotFoundException here, so it reaches the caller when no app
        // handles the intent.
        activity.startActivity(intent);
    }
}

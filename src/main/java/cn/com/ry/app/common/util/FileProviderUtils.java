package cn.com.ry.app.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件的URL转换工具，以兼容Android 7
 */
public class FileProviderUtils {

    /**
     * 转换成Android标准的URL
     *
     * @param context   上下文
     * @param authority FileProvider对象的authorities属性值
     * @param file      文件
     * @return 文件URL
     */
    public static Uri getFileUri(Context context, String authority, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        } else {
            return FileProvider.getUriForFile(context, authority, file);
        }
    }

    /**
     * 判断是否为HTTP协议的Uri，包括HTTPS协议也是
     *
     * @param uri Uri对象
     * @return true则是http url，反之false
     */
    public static boolean isHttpUri(Uri uri) {
        String scheme = uri.getScheme();
        // A relative Uri such as "/sdcard/a.jpg" has no scheme and yields false.
        if (scheme == null) {
            return false;
        }
        // The check ignores case, so "HTTPS" also matches.
        return scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https");
    }

    /**
     * 判断一个Uri对象是否是本地文件
     *
     * @param uri Uri对象
     * @return true则是本地文件，反之false
     */
    public static boolean isFileUri(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        return scheme.equalsIgnoreCase("file");
    }

}

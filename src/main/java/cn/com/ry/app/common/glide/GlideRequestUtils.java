package cn.com.ry.app.common.glide;

import android.content.Context;
import android.support.v4.app.i;
import android.support.v4.app.j;

import com.bumptech.glide.e_2;

/**
 * @describe: 创建GlideRequests工具类
 */
public final class GlideRequestUtils {
    public static GlideRequests with(Context context) {
        // The cast assumes every returned request manager is a GlideRequests; any other type
        // throws ClassCastException.
        return (GlideRequests) e_2.c(context);
    }

    public static GlideRequests with(i fragment) {
        return (GlideRequests) e_2.a(fragment);
    }

    public static GlideRequests with(j activity) {
        return (GlideRequests) e_2.a(activity);
    }
}

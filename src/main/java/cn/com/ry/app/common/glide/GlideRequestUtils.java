/*
 * Returns the request manager for a Context, Fragment or FragmentActivity, cast to GlideRequests
 * so callers get builders with the extension methods. Each cast succeeds only if Glide hands back
 * a GlideRequests instance; otherwise it throws ClassCastException.
 */
package cn.com.ry.app.common.glide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * @describe: 创建GlideRequests工具类
 */
public final class GlideRequestUtils {
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}

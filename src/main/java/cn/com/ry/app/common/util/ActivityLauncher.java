/*
 * Static shortcuts for starting screens: the service terms page in the in-app web view, any Uri in
 * an external viewer, and an activity named by class.
 */
package cn.com.ry.app.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.ry.app.common.R;
import cn.com.ry.app.common.ui.WebViewActivity;

public class ActivityLauncher {
    public static void showServiceTerms(Activity activity){
        WebViewActivity.start(activity,"https://api.service.example/serviceTerms.html",null,false);
    }
/**
 * Starts an ACTION_VIEW intent for the Uri. When no installed app can handle it, shows an error
 * toast instead of letting ActivityNotFoundException escape.
 */
public static void openUri(Context context, Uri uri) {
    try {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
        ToastUtils.show(context, R.string.error_uri);
    }
}

    public static void startActivity(Context context, Class<?> clazz) {
        context.startActivity(new Intent(context, clazz));
    }
}

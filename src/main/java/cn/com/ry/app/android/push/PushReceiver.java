/*
 * Handles taps on JPush notifications by reading a url field from the notification's JSON extra
 * and routing it; other broadcast actions are ignored. If no activity is alive, the url is placed
 * in a bundle and sent through LauncherActivity, so normal startup runs first. If the app is open
 * but no account is set, the sign-in screen opens and the url is dropped. Otherwise the url is
 * opened with an ACTION_VIEW intent.
 */
package cn.com.ry.app.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.ui.LauncherActivity;
import cn.com.ry.app.android.ui.account.SignInActivity;
import cn.com.ry.app.common.util.StringUtils;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private void openSignIn(Context context) {
        SignInActivity.start(context);
    }

    private void openLauncherWithUrl(Context context, String url) {
        Bundle bundle = new Bundle();
        // LauncherActivity forwards this bundle under the push-extra key to LoadingActivity, which
        // passes it on to MainActivity.
        bundle.putString("cn.com.ry.app.student.ruiyun.url", url);
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("cn.com.ry.app.student.push.extra", bundle);
        context.startActivity(intent);
    }

    private boolean isAppRunning() {
        return App.getActivityCount() > 0;
    }

    private void openUrlInBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private boolean hasUser() {
        return App.getAccount() != null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            String url = null;

            // A missing extra, invalid JSON or an absent url key throws here. The url then stays
            // null, and the empty check below ends the handling.
            try {
                url = new JSONObject(extra).getString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (StringUtils.isEmpty(url)) {
                return;
            }

            if (!isAppRunning()) {
                openLauncherWithUrl(context, url);
            } else if (!hasUser()) {
                openSignIn(context);
            } else {
                openUrlInBrowser(context, url);
            }
        }
    }
}

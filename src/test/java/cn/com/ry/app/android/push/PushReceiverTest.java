/*
 * Checks where an opened push notification leads, depending on app state. With no activity open
 * and no account, it starts LauncherActivity and carries the url in a bundle extra. Once an
 * activity exists but nobody is signed in, it goes to SignInActivity. After sign-in, it opens the
 * url directly with ACTION_VIEW. openNotification sends the broadcast, runs the main looper so the
 * receiver acts, and then pops the next started activity. The steps run in this order because each
 * one changes what the next broadcast does.
 */
package cn.com.ry.app.android.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.ui.LauncherActivity;
import cn.com.ry.app.android.ui.UserGuideActivity;
import cn.com.ry.app.android.ui.account.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private static final String URL = "https://news.app.example/2";

    private final Application app = RuntimeEnvironment.getApplication();

    /** What JPush broadcasts when the user opens a notification that carries a url. */
    private Intent openNotification() {
        // The broadcast is aimed at this app through its package-name category, and its extra is a
        // JSON object with a url field.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"url\":\"" + URL + "\"}"));
        // Broadcasts are delivered on the main looper, so it must run before the started activity
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOpenedNotificationStartsTheLauncherThenSignInThenTheUrl() {
        // Activities of earlier tests in this process were never destroyed: none is open now.
        ReflectionHelpers.setStaticField(App.class, "activityCount", 0);
        // No account, together with zero open activities, is the state that sends the notification
        // to the launcher.
        App.setAccount(null);
        Intent launcher = openNotification();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // The url is nested in a bundle under the push extra key, not placed among the intent's
        // top-level extras.
        assertEquals(URL, launcher.getBundleExtra("cn.com.ry.app.student.push.extra").getString("cn.com.ry.app.student.ruiyun.url"));

        // Once an activity has been built, the same notification leads to sign-in instead of the
        // launcher.
        Robolectric.buildActivity(UserGuideActivity.class).setup();
        assertEquals(SignInActivity.class.getName(), openNotification().getComponent().getClassName());

        // signIn stores an account, so the third notification opens the url itself.
        TestSupport.signIn();
        Intent view = openNotification();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());
    }
}

/*
 * Drives the app's start screens under Robolectric and hands each started Intent on to the next
 * activity by hand. The launcher forwards a push bundle to the splash. The splash then chooses
 * between the guide, the stored start ad and the main screen. Main either opens a pushed link or
 * hands over to sign-in. Robolectric never starts an activity by itself, so every step takes the
 * intent from the application's queue of started intents through started() and builds the next
 * screen from it. The tests share the stub server and account through TestSupport, so each one
 * first sets up the state it relies on.
 */
package cn.com.ry.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.model.StartAdConfig;
import cn.com.ry.app.android.ui.account.SignInActivity;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Extra key under which the launcher receives the push bundle; PUSH_URL is the key inside that
     * bundle for the link that main is expected to open.
     */
    private static final String PUSH_EXTRA = "cn.com.ry.app.student.push.extra";
    private static final String PUSH_URL = "cn.com.ry.app.student.ruiyun.url";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Removes and returns the oldest queued start, so each call consumes one; a second call for
     * the same start returns the next queued intent, or null.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushBundlePassesFromTheLauncherThroughTheSplashToMainWhichOpensItsUrl() throws Exception {
        TestSupport.signIn();
        // Stores a guide version so that the splash does not go to the guide, which the next test
        // shows it opens when no version is stored.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_user_guide_version", 1).commit();
        Bundle push = new Bundle();
        push.putString(PUSH_URL, "https://news.app.example/1");

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(app, LauncherActivity.class).putExtra(PUSH_EXTRA, push)).setup().get();
        // The launcher only forwards: it has already queued the splash and finished itself.
        assertTrue(launcher.isFinishing());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, started()).setup().get();
        assertEquals(View.VISIBLE, loading.findViewById(R.id.layout_default).getVisibility());
        // The splash moves on only after a delay, so the main looper is run until something is
        // queued instead of for a fixed time.
        TestSupport.idleMainLooperUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Building main is enough for it to act on the forwarded bundle, and its first start is
        // the view intent for the pushed link.
        Robolectric.buildActivity(MainActivity.class, main).setup();

        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.app.example/1", view.getDataString());
    }

    @Test
    public void theFirstStartShowsTheGuideWhoseStartButtonOpensMain() throws Exception {
        // There is no sign-in and no stored guide version, so this is a first start as the splash
        // sees it.
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // With no start ad stored, the splash stays for 2 s.
        TestSupport.idleMainLooperUntil(() -> loading.isFinishing());
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, started()).setup().get();

        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(3, false);
        // The view pager has already been moved to index 3 without smooth scrolling, so the start
        // button is tapped there.
        guide.findViewById(R.id.btn_start).performClick();

        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // Leaving the guide through its button records it as seen, so later starts skip it.
        assertTrue(!UserGuideActivity.shouldShowGuide(app));
    }

    @Test
    public void theStartAdStoredByTheLastRunShowsWithItsCountdownAndATapOpensTheProductPage() throws Exception {
        // Glide lives as long as the process: a new one caches into this test's folders.
        Glide.tearDown();
        // Reset so that the start ad main downloads is the seeded one that the assertions below
        // expect.
        TestSupport.server().reset();
        TestSupport.signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Main fetches and stores the start ad config, and the wait lasts until StartAdConfig.load
        // finds it, as a previous run would have left it.
        TestSupport.idleMainLooperUntil(() -> StartAdConfig.load(app) != null);

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(View.VISIBLE, loading.findViewById(R.id.layout_ad).getVisibility());
        TextView skip = (TextView) loading.findViewById(R.id.tv_skip);
        // The countdown label is filled in asynchronously, so the wait ends at its first text and
        // the next assertion fixes the countdown's starting value at 3.
        TestSupport.idleMainLooperUntil(() -> skip.getText().toString().startsWith("跳过"));
        assertEquals("跳过  3", skip.getText().toString());
        loading.findViewById(R.id.iv_ad).performClick();
        // Tapping the ad starts main with the ad's target, and main opens the product page, so
        // main has to be built from that intent before the last check.
        Robolectric.buildActivity(MainActivity.class, started()).setup();

        assertEquals(ProductDetailActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void mainWithoutAnAccountHandsOnToSignIn() {
        // With no account, main hands off to sign-in as soon as it is created.
        App.setAccount(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }
}

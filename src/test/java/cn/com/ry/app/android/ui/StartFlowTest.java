package cn.com.ry.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.ui.account.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void launcherHandsOnToTheLoadingScreen() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void loadingShowsTheSplashThenTheGuideOnFirstStart() throws Exception {
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(View.VISIBLE, loading.findViewById(R.id.layout_default).getVisibility());
        // With no start ad stored, the splash stays for 2 s.
        TestSupport.idleMainLooperUntil(() -> loading.isFinishing());
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(UserGuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainWithoutAnAccountHandsOnToSignIn() {
        App.setAccount(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainShowsItsFourTabsForASignedInStudent() {
        TestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        assertNotNull(pager.getAdapter());
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(((CheckedTextView) main.findViewById(R.id.ctv_home_page)).isChecked());
    }
}

/*
 * Covers MainActivity itself after sign-in: tab switching and the unread-message dot, the home ad
 * dialog shown once after sign-in, the update offer that downloads and installs through a
 * FileProvider, and the two-press back exit. Each test resets the shared ApiServer and signs in,
 * builds the activity with Robolectric, and then waits on the main looper until the asynchronous
 * result appears. Started activities are read through started(), which pops the next one from the
 * application shadow.
 */
package cn.com.ry.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.ui.live.LiveFragment;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.reset();
        TestSupport.signIn();
    }

    private static Intent started() {
        // This pops the oldest start not yet read, so each call returns the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theTabsSwitchPagesAndTheRedDotShowsAnUnreadMessage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View redDot = main.findViewById(R.id.iv_red_dot);
        // The red dot shows only after the message reply arrives, so the test waits on the looper
        // instead of asserting at once.
        TestSupport.idleMainLooperUntil(() -> redDot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, redDot.getVisibility());

        // The live tab selects pager page 1 and unchecks the home tab.
        main.findViewById(R.id.ctv_live).performClick();

        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        assertTrue(((CheckedTextView) main.findViewById(R.id.ctv_live)).isChecked());
        assertFalse(((CheckedTextView) main.findViewById(R.id.ctv_home_page)).isChecked());
        LiveFragment live = TestSupport.fragment(main, LiveFragment.class);
        // With no live sessions in the seed, the live page shows the no_live text.
        assertEquals(main.getString(R.string.no_live), ((TextView) live.getView().findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void afterSignInTheHomeAdShowsOnceAndATapOpensTheProductPage() throws Exception {
        // extra_is_sign_in set to true marks a start that comes straight from sign-in, which is
        // the case in which the ad is offered.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra_is_sign_in", true)).setup();
        MainActivity main = controller.get();
        // The ad fragment is added asynchronously, so the test waits until the fragment manager
        // has it under its tag.
        TestSupport.idleMainLooperUntil(() -> main.getSupportFragmentManager().findFragmentByTag(HomePageAdDialog.TAG) != null);
        DialogFragment ad = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(HomePageAdDialog.TAG);

        ad.getView().findViewById(R.id.iv_ad).performClick();
        assertEquals(ProductDetailActivity.class.getName(), started().getComponent().getClassName());
        // Pausing and resuming acts as a return from the product page, and afterwards the ad must
        // be gone rather than shown again.
        controller.pause().resume();
        // This runs pending fragment transactions before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(main.getSupportFragmentManager().findFragmentByTag(HomePageAdDialog.TAG));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalledThroughTheFileProvider() throws Exception {
        // Raising the seeded update version makes the server offer an update, and the offer
        // appears as an AlertDialog.
        server.data().getAsJsonObject("update").addProperty("version", "9.9.9");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The positive button starts the download, and the install intent is started only once it
        // completes, hence the wait.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleMainLooperUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI under the app's FileProvider authority.
        assertEquals("cn.com.ry.app.student.FileProvider", install.getData().getAuthority());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same down event is sent twice, with no time passing in between.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only shows the confirm toast and leaves the activity running.
        assertEquals(main.getString(R.string.confirm_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);

        // The second press finishes the activity.
        assertTrue(main.isFinishing());
    }
}

/*
 * Robolectric tests of the settings screen and the screens it opens: the push switch, the about
 * page, feedback, the update check, the cache size and sign-out. setUp resets the server, signs
 * in, and builds SettingsActivity from the intent the main screen sends for its settings row. It
 * keeps the controller so a test can pause and resume the screen to make it reload. The helpers
 * read a row's value text, read or confirm the latest dialog, and tap a row to catch the intent it
 * started. That intent is then built into the next activity to test it.
 */
package cn.com.ry.app.android.ui.settings;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.model.StartAdConfig;
import cn.com.ry.app.android.push.PushManager;
import cn.com.ry.app.android.ui.account.SignInActivity;
import cn.com.ry.app.common.ui.WebViewActivity;
import cn.com.ry.app.common.util.CacheManager;
import cn.jpush.android.api.JPushInterface;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Kept so that tests can run lifecycle steps such as pause().resume() on the same screen
     * instance.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;

    /** The settings screen, opened from the personal tab's row by the signed-in student. */
    @Before
    public void setUp() {
        TestSupport.server().reset();
        TestSupport.signIn();
        // The intent comes from TestSupport.tapOnMain on the main screen's settings row, so the
        // screen starts with exactly the extras that row passes.
        controller = Robolectric.buildActivity(SettingsActivity.class, TestSupport.tapOnMain(R.id.layout_settings));
        settings = controller.setup().get();
    }

    private String rowValue(int rowId) {
        // Each settings row is an included item whose value text sits in tv_selection_item_value.
        // rowId selects the row, and the lookup inside it finds that text.
        return ((TextView) settings.findViewById(rowId).findViewById(R.id.tv_selection_item_value)).getText().toString();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets the work the button posted finish before the caller
        // checks any state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent tap(int rowId) {
        // Clearing first means the returned intent is the one this click started, not one left
        // over from setup or an earlier tap.
        shadowOf(settings).clearNextStartedActivities();
        settings.findViewById(rowId).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void pushIsTurnedOffAndOn() {
        View push = settings.findViewById(R.id.btn_push);
        // Each click flips the setting. Both the app's own flag and JPush's stopped state are
        // checked, so the two have to stay in step both ways.
        push.performClick();
        assertFalse(PushManager.isPushEnabled(settings));
        assertTrue(JPushInterface.isPushStopped(settings));

        push.performClick();
        assertTrue(PushManager.isPushEnabled(settings));
        assertFalse(JPushInterface.isPushStopped(settings));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheServiceTerms() {
        // Robolectric does not launch activities from started intents on its own, so AboutActivity
        // is built directly from the intent the about row started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, tap(R.id.layout_about)).setup().get();
        assertEquals("版本 1.4.3 base", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.layout_service_terms).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://api.service.example/serviceTerms.html", terms.getStringExtra("extra_url"));
    }

    @Test
    public void feedbackIsSentAndItsReplyReadClearsTheRedDot() throws Exception {
        final View redDot = settings.findViewById(R.id.iv_red_dot);
        // The dot appears once the user info arrives showing an unread reply to the single seeded
        // feedback. The looper is polled because that info loads asynchronously.
        TestSupport.idleMainLooperUntil(() -> redDot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, redDot.getVisibility());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, tap(R.id.layout_feedback))
                .setup().get();
        final ListView list = (ListView) feedback.findViewById(R.id.lv_feedback);
        // The feedback list loads asynchronously. One row means the earlier feedback is shown
        // before a new one is sent.
        TestSupport.idleMainLooperUntil(() -> list.getAdapter().getCount() == 1);

        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加化学实验视频");
        feedback.findViewById(R.id.btn_submit).performClick();
        // The server puts new feedback ahead of the stored ones, so after the reload there are 1 +
        // 1 = 2 rows, and row 0 is the new, unanswered entry.
        TestSupport.idleMainLooperUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(feedback.getString(R.string.message_feedback_success), ShadowToast.getTextOfLatestToast());
        TextView status = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_status);
        assertTrue(status.getText().toString().endsWith(feedback.getString(R.string.feedback_not_replied)));

        // The earlier feedback's reply.
        list.performItemClick(null, 1, 1);
        // Position 1 is now the earlier feedback. Tapping it opens its detail, and the server's
        // detail call marks its replies read, which is what later clears the dot.
        TestSupport.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("感谢建议，物理错题功能下个版本上线。", dialogMessage());

        // Pausing and resuming makes the screen fetch the user info again. That info now has no
        // unread reply, so the dot is hidden.
        controller.pause().resume();
        TestSupport.idleMainLooperUntil(() -> redDot.getVisibility() == View.GONE);
        assertEquals(View.GONE, redDot.getVisibility());
    }

    @Test
    public void anEmptyFeedbackIsRefused() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, tap(R.id.layout_feedback))
                .setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("  ");
        // Text made only of spaces is refused like empty text, so the hint toast shows.
        feedback.findViewById(R.id.btn_submit).performClick();

        assertEquals(feedback.getString(R.string.hint_feedback_content), ShadowToast.getTextOfLatestToast());
        // The server's feedback array still holds only the seeded entry, so nothing was stored.
        assertEquals(1, TestSupport.server().data().getAsJsonArray("feedback").size());
    }

    @Test
    public void theUpdateCheckOffersANewerVersion() throws Exception {
        // Raising the server's version above the app's makes the update check report a newer
        // release. The change is made on the live store and lasts only until the next reset.
        TestSupport.server().data().getAsJsonObject("update").addProperty("version", "1.5.0");
        settings.findViewById(R.id.layout_update).performClick();
        TestSupport.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertEquals("1. 新增假期作业\n2. 修复已知问题", dialogMessage());
    }

    @Test
    public void theCacheSizeIsShownAndCleared() throws Exception {
        // The main screen has put its start ad into the image cache before the test fills the cache.
        TestSupport.idleMainLooperUntil(() -> StartAdConfig.load(settings) != null);
        // The file adds 4096 bytes, which is 4 KB. Together with the cached start ad, the row is
        // expected to read 4.x KB.
        File cached = new File(settings.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        // Pausing and resuming makes the screen measure the cache again, now that the file has
        // been written.
        controller.pause().resume();
        TestSupport.idleMainLooperUntil(() -> rowValue(R.id.layout_cache).endsWith("KB"));
        assertTrue(rowValue(R.id.layout_cache).startsWith("4."));    // the file and the start ad

        settings.findViewById(R.id.layout_cache).performClick();
        // Clearing runs asynchronously, so the test waits until the row reads 0 B, then checks the
        // written file is gone.
        TestSupport.idleMainLooperUntil(() -> "0 B".equals(rowValue(R.id.layout_cache)));
        assertEquals("0 B", rowValue(R.id.layout_cache));
        assertFalse(cached.exists());
        // A caller that waits for the clearing's item gets it.
        assertNull(CacheManager.clearCache(settings).subscribeOn(Schedulers.io()).toBlocking().single());
    }

    @Test
    public void signOutClearsTheAccountAndOpensSignIn() {
        TestSupport.settle();    // the screen has its user info, as when the student signs out
        settings.findViewById(R.id.layout_sign_out).performClick();
        // Cleared after the row click but before confirming, so the next started activity is the
        // one that confirming sign-out launches.
        shadowOf(settings).clearNextStartedActivities();
        confirm();

        // After sign-out, App holds no account and SignInActivity has been started.
        assertNull(App.getAccount());
        assertEquals(SignInActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}

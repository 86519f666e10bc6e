/*
 * Checks the question book's main screen against the shared test server. It covers the counts, the
 * subject list of each tab, the purchase and bind gates, switching phase, and the capture path
 * from album through crop to upload. Each test prepares server state where it matters, signs in,
 * and opens the screen through open(). open() launches the screen as the home shortcut does and
 * waits for the summary to load. Tests then tap views and read which class each tap started. The
 * controller stays in a field so a test can drive the lifecycle after opening.
 */
package cn.com.ry.app.android.ui.question;

import static cn.com.ry.app.android.TestSupport.idleMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.ui.account.BindExamNumberActivity;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.common.ui.crop.CropImageActivity;
import cn.com.ry.app.common.util.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class QuestionMainActivityTest {
    /**
     * Set by open(); the capture test pauses and resumes it.
     */
    private ActivityController<QuestionMainActivity> controller;

    /** Purchases and data changed here stay out of other tests. */
    @Before
    @After
    public void resetTheStandIn() {
        TestSupport.server().reset();
    }

    /** Opens the question book as the home tab's shortcut does and waits for its summary. */
    private QuestionMainActivity open() throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is built from the intent ActivityLauncher recorded, so any extras the
        // launcher adds reach the screen.
        ActivityLauncher.startActivity(home, QuestionMainActivity.class);
        controller = Robolectric.buildActivity(QuestionMainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        final QuestionMainActivity screen = controller.get();
        // The summary loads asynchronously, and an empty tv_total_count means it has not arrived
        // yet.
        idleMainLooperUntil(() -> text(screen, R.id.tv_total_count).length() > 0);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps row of the subject list and returns the class the tap starts. */
    private static String tapSubject(QuestionMainActivity screen, int row, String name, String count) {
        ListView list = (ListView) screen.findViewById(R.id.lv_question_set);
        // A fresh row from getView lets its labels be checked before the tap.
        View view = list.getAdapter().getView(row, null, list);
        assertEquals(name, ((TextView) view.findViewById(R.id.tv_subject_name)).getText().toString());
        assertEquals(count, ((TextView) view.findViewById(R.id.tv_count)).getText().toString());
        list.performItemClick(view, row, row);
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // launch.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void paidStudentSeesTheCountsAndTheSubjectsOfEachTab() throws Exception {
        TestSupport.signIn();
        // Paying for 3020 unlocks the book; without it the purchase gate shows, as in the next
        // test.
        TestSupport.server().markPaid("3020");
        QuestionMainActivity screen = open();
        assertEquals("8", text(screen, R.id.tv_total_count));
        assertEquals("5", text(screen, R.id.tv_wrong_count));
        assertEquals("1", text(screen, R.id.tv_upload_count));
        assertEquals("2", text(screen, R.id.tv_favorite_count));

        assertEquals(3, ((ListView) screen.findViewById(R.id.lv_question_set)).getAdapter().getCount());
        // The default tab's math row, count 3, opens WqKpListActivity.
        assertEquals(WqKpListActivity.class.getName(), tapSubject(screen, 0, "数学", "3"));
        screen.findViewById(R.id.layout_upload).performClick();
        // After switching to the upload tab, row 0 is still math but now shows count 1 and opens
        // the upload list.
        assertEquals(UploadQuestionListActivity.class.getName(), tapSubject(screen, 0, "数学", "1"));
        screen.findViewById(R.id.layout_favorite).performClick();
        // The tab marker appears on the favorite tab once it is selected.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_favorite).getVisibility());
        assertEquals(FavoriteQuestionListActivity.class.getName(), tapSubject(screen, 1, "语文", "1"));
    }

    @Test
    public void unpaidStudentMeetsThePurchaseGate() throws Exception {
        TestSupport.signIn();
        QuestionMainActivity screen = open();
        // Without 3020 paid, the purchase panel takes the place of the subject list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_purchase_now).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lv_question_set).getVisibility());

        screen.findViewById(R.id.btn_purchase_now).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unboundStudentOpensOnUploadsAndMeetsTheBindGate() throws Exception {
        // statu is set to 1 on the first seeded user before sign-in, so the signed-in account
        // carries it. With that value the screen opens on the upload tab.
        TestSupport.server().data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("statu", 1);
        TestSupport.signIn();
        TestSupport.server().markPaid("3020");
        QuestionMainActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_upload).getVisibility());
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_question_set)).getAdapter().getCount());

        screen.findViewById(R.id.layout_wrong).performClick();
        // The wrong-question tab then shows the bind panel in place of the list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_bind_now).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lv_question_set).getVisibility());
        screen.findViewById(R.id.btn_bind_now).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BindExamNumberActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pickingAnotherPhaseReloadsItsSummary() throws Exception {
        TestSupport.signIn();
        final QuestionMainActivity screen = open();
        assertEquals("高中", text(screen, R.id.tv_phase));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_phase).getVisibility());

        screen.findViewById(R.id.layout_phase).performClick();
        // The phase menu is a popup window whose content is a ListView; item 1 is the other phase.
        ListView phases = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        phases.performItemClick(null, 1, 1);
        // The other phase has no questions: the empty screen, with the phase in the menu.
        idleMainLooperUntil(() -> screen.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // "0" shows that the new phase's summary replaced the old one.
        assertEquals("0", text(screen, R.id.tv_total_count));
        assertEquals("初中", text(screen, R.id.tv_phase));
    }

    @Test
    public void captureGoesThroughAlbumAndCropToUploadThenBackToTheUploadTab() throws Exception {
        TestSupport.signIn();
        TestSupport.server().markPaid("3020");
        QuestionMainActivity screen = open();
        // Both permissions are granted up front so capture goes on without stopping at a
        // permission request.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(screen).clickMenuItem(R.id.menu_capture_image);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        // Item 1 of the capture dialog opens the album, started for a result with request code
        // 10102.
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(10102, album.requestCode);
        File picked = new File(screen.getCacheDir(), "question.png");
        // A real PNG is written so the crop screen has an image to open from the picked URI.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(cropScreen).clickMenuItem(cn.com.ry.app.common.R.id.menu_crop_ok);
        // The crop screen's result code and intent are forwarded to the question book by hand.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        ShadowActivity.IntentForResult upload = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UploadQuestionActivity.class.getName(), upload.intent.getComponent().getClassName());
        // The cropped image lies under the cache dir, and its URI reaches the upload screen as
        // extra_image_uri.
        assertTrue(upload.intent.<Uri>getParcelableExtra("extra_image_uri").getPath().startsWith(screen.getCacheDir().getPath()));
        shadowOf(screen).receiveResult(upload.intent, Activity.RESULT_OK, null);
        // After the upload returns OK, a pause and resume runs the screen's resume pass, after
        // which the upload tab is shown.
        controller.pause().resume();
        idleMainLooperUntil(() -> screen.findViewById(R.id.iv_upload).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_upload).getVisibility());
    }
}

/*
 * Tests editing the profile screen, opened as from the main screen's profile row, with the stub
 * server reset before each test. Most tests set the seed student's statu to 1 before sign-in so
 * that the rows can be edited. A row tap starts an input or selection screen for a result, and
 * answer() feeds it a reply intent. The test then waits until App.getAccount() holds the saved
 * value. A final test signs in the bound student and checks that the editing rows are disabled.
 */
package cn.com.ry.app.android.ui.personal;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.common.ui.crop.CropImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalProfileActivityTest {

    private PersonalProfileActivity profile;

    @Before
    public void setUp() {
        TestSupport.server().reset();
    }

    /** The seed's student, not yet bound (status 1), on the profile screen opened from the personal tab. */
    private void openUnboundProfile() {
        // The status is changed before signIn(), so the signed-in account already carries it.
        TestSupport.server().data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("statu", 1);
        TestSupport.signIn();
        profile = Robolectric.buildActivity(PersonalProfileActivity.class, TestSupport.tapOnMain(R.id.layout_profile))
                .setup().get();
    }

    private String value(int rowId) {
        // Each row is an item layout, and its value text is found inside that row by
        // tv_selection_item_value.
        return ((TextView) profile.findViewById(rowId).findViewById(R.id.tv_selection_item_value)).getText().toString();
    }

    /**
     * Delegates to TestSupport.answer, whose IntentForResult lets tests read the intent that the
     * row's screen was started with.
     */
    private ShadowActivity.IntentForResult answer(Intent data) throws InterruptedException {
        return TestSupport.answer(profile, data);
    }

    /**
     * A selection reply carries the chosen index as extra_selection.
     */
    private static Intent choice(int index) {
        return new Intent().putExtra("extra_selection", index);
    }

    @Test
    public void editsAreSubmittedAndReadBack() throws Exception {
        openUnboundProfile();
        assertEquals("李明", value(R.id.layout_name));

        profile.findViewById(R.id.layout_name).performClick();
        answer(new Intent().putExtra("extra_input", "李小明"));
        TestSupport.idleMainLooperUntil(() -> "李小明".equals(App.getAccount().studentName));
        assertEquals("李小明", value(R.id.layout_name));

        // Province, city and district in turn: 江苏省 南京市 玄武区.
        profile.findViewById(R.id.layout_district).performClick();
        // Indexes 1, 0 and 0 answer the three pickers in turn. districtId is polled because the
        // account is updated only after the server replies.
        answer(choice(1));
        answer(choice(0));
        answer(choice(0));
        TestSupport.idleMainLooperUntil(() -> App.getAccount().districtId == 320102);
        assertEquals("江苏省 南京市 玄武区", value(R.id.layout_district));

        // The district's schools are offered as suggestions to the text input.
        profile.findViewById(R.id.layout_school).performClick();
        Intent input = answer(new Intent().putExtra("extra_input", "南京市第九中学")).intent;
        // The school input was started with the district's schools as extra_list, a single school
        // here.
        ArrayList<String> suggestions = input.getStringArrayListExtra("extra_list");
        assertEquals("[南京市第九中学]", String.valueOf(suggestions));
        TestSupport.idleMainLooperUntil(() -> "南京市第九中学".equals(App.getAccount().schoolName));
        assertEquals("南京市第九中学", value(R.id.layout_school));
    }

    @Test
    public void aGradeOfAnotherPhaseIsSubmittedOnlyOnceConfirmed() throws Exception {
        openUnboundProfile();
        profile.findViewById(R.id.layout_grade).performClick();
        // The grade list opens with the student's grade (高二) picked; 初二 is a junior grade.
        Intent list = answer(choice(1)).intent;
        // The grade list was opened with index 4 preselected, the student's current grade.
        assertEquals(4, list.getIntExtra("extra_selection", -1));

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Until the dialog is confirmed the account's phaseId stays 3; it becomes 2 only after the
        // positive button.
        assertEquals(3, App.getAccount().phaseId);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleMainLooperUntil(() -> App.getAccount().phaseId == 2);
        assertEquals("初二", value(R.id.layout_grade));
    }

    @Test
    public void anAvatarIsPickedCroppedSquareAndUploaded() throws Exception {
        openUnboundProfile();
        // Camera and storage permissions are granted so the avatar flow goes on without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(profile.getCacheDir(), "picked.png");
        // A 200 by 100 PNG, wider than tall, so the crop has to make it square.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", picked);

        profile.findViewById(R.id.layout_avatar).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the source dialog leads to a picker, answered here with the file's URI.
        source.getListView().performItemClick(null, 1, 1);
        answer(new Intent().setData(Uri.fromFile(picked)));

        // The crop screen is built from the profile's for-result intent and its OK menu item is
        // clicked. Its result code and intent are then handed back to the profile by hand.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(cropper).clickMenuItem(R.id.menu_crop_ok);
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        TestSupport.idleMainLooperUntil(() -> App.getAccount().headPath.endsWith(".jpg"));
        assertTrue(App.getAccount().headPath.endsWith(".jpg"));
        assertEquals(profile.getString(R.string.message_upload_head_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoundStudentsFieldsAreLocked() {
        // Without the statu change the seed student is bound, so every editing row is disabled
        // while the password row stays enabled.
        TestSupport.signIn();
        profile = Robolectric.buildActivity(PersonalProfileActivity.class, TestSupport.tapOnMain(R.id.layout_profile))
                .setup().get();
        for (int row : new int[]{R.id.layout_name, R.id.layout_gender, R.id.layout_district, R.id.layout_school,
                R.id.layout_grade, R.id.layout_class}) {
            assertFalse(profile.findViewById(row).isEnabled());
        }
        assertTrue(profile.findViewById(R.id.layout_password).isEnabled());
    }
}

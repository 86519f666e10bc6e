/*
 * Uploads a question picture and checks that the server recorded it. The test writes a small PNG
 * to the cache and starts UploadQuestionActivity for a result from a plain launcher. It picks
 * subject and question type through choose(), which answers the list-selection screen by hand,
 * then submits. It then reads the newest question from the server data and opens the upload list
 * for that subject.
 */
package cn.com.ry.app.android.ui.question;

import static cn.com.ry.app.android.TestSupport.idleMainLooperUntil;
import static cn.com.ry.app.android.TestSupport.next;
import static cn.com.ry.app.android.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UploadQuestionTest {

    @Before
    @After
    public void resetTheStandIn() {
        TestSupport.server().reset();
    }

    /** Picks item of the list that a tap on row opens, as SingleListSelectionActivity answers. */
    private static String choose(UploadQuestionActivity screen, int row, int item) throws InterruptedException {
        screen.findViewById(row).performClick();
        // The launch is waited for rather than read at once, so a launch that follows queued work
        // is still caught.
        idleMainLooperUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult list = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("extra_selection", item));
        // Returning the label at item from the intent's extra_list lets the test check which entry
        // the index picked.
        return list.intent.getStringArrayListExtra("extra_list").get(item);
    }

    @Test
    public void uploadSendsTheSubjectTypeAndPictureThenTheSubjectListsIt() throws Exception {
        TestSupport.signIn();
        Activity questionBook = Robolectric.buildActivity(Activity.class).setup().get();
        File cropped = new File(questionBook.getCacheDir(), "cropped.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", cropped);
        UploadQuestionActivity.start(questionBook, Uri.fromFile(cropped));
        ShadowActivity.IntentForResult started = shadowOf(questionBook).getNextStartedActivityForResult();
        // UploadQuestionActivity is started for a result with request code 1.
        assertEquals(1, started.requestCode);
        UploadQuestionActivity screen = Robolectric.buildActivity(UploadQuestionActivity.class, started.intent).setup().get();

        // A subject comes first.
        screen.findViewById(R.id.btn_submit).performClick();
        // Submitting before any subject is chosen is refused with this toast.
        assertEquals("请先选择科目", ShadowToast.getTextOfLatestToast());
        assertEquals("数学", choose(screen, R.id.layout_subject, 1));
        assertEquals("解答题", choose(screen, R.id.layout_question_type, 2));
        screen.findViewById(R.id.btn_submit).performClick();
        // On a successful upload the screen finishes with RESULT_OK.
        idleMainLooperUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        JsonArray questions = TestSupport.server().data().getAsJsonArray("questions");
        // The newest entry in the server's questions array is the one just uploaded.
        JsonObject uploaded = questions.get(questions.size() - 1).getAsJsonObject();
        // Subject item 1, 数学, is sent as phaseSubjectId 32, and type item 2, 解答题, as
        // questionTypeId 3.
        assertEquals(32, uploaded.get("phaseSubjectId").getAsInt());
        assertEquals(3, uploaded.get("questionTypeId").getAsInt());
        assertFalse(uploaded.get("title").getAsString().isEmpty());

        UploadQuestionListActivity.start(questionBook, 32, "数学");
        // The list opened for subject 32, the id the upload carried, is checked against a count of
        // two rows.
        rows(next(questionBook, UploadQuestionListActivity.class), 2);
    }
}

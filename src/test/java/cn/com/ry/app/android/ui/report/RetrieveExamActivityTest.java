/*
 * Robolectric tests of the two screens that settle which student record an exam report belongs to.
 * RetrieveExamActivity lists the server's candidates for an exam and returns the chosen exam id.
 * FindExamReportActivity checks an exam number before it opens the report detail. Each test signs
 * in against a freshly reset server and opens the screen from a plain host activity through the
 * screen's own start method. It then clicks buttons and checks the toasts, dialogs, result codes
 * and started intents.
 */
package cn.com.ry.app.android.ui.report;

import static cn.com.ry.app.android.TestSupport.next;
import static cn.com.ry.app.android.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.ExamDetailAllSubjectResponse;
import cn.com.ry.app.android.api.response.RetrieveExamResponse;

@RunWith(RobolectricTestRunner.class)
public class RetrieveExamActivityTest {

    /**
     * A bare activity that only acts as the caller. Screens are opened through their start
     * methods, and next() builds them from the intent the host started. JUnit makes a new test
     * instance for each test, so each test gets a new host.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void signIn() {
        // The server is reset before signing in, so each test starts from the seed data instead of
        // whatever the calls of an earlier test changed.
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    /** As the home page opens it when an exam answers 33012: with the server's candidates. */
    private RetrieveExamActivity retrieve(int jeId) throws InterruptedException {
        // Fetches the candidates the way the screen's caller would, blocking for the first
        // emission, so the screen is filled from the server's list and not from hand-built
        // subjects.
        RetrieveExamResponse response = ApiClient.getStudentApi()
                .getRetrieveExamList(jeId, App.getAccount().accessToken).toBlocking().first();
        RetrieveExamActivity.start(host, 2, response.subjects, 0, jeId);
        return next(host, RetrieveExamActivity.class);
    }

    private static RadioGroup options(RetrieveExamActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.lv_exam);
        // Builds the first list row by calling the adapter directly, with no layout pass. The
        // rg_info group in that row holds one radio button for each candidate and then a final
        // no-match option.
        return (RadioGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.rg_info);
    }

    @Test
    public void chosenCandidateIsBoundAndItsReportOpens() throws Exception {
        final RetrieveExamActivity screen = retrieve(1002);
        RadioGroup options = options(screen);
        // Two candidates, then "no matching info".
        assertEquals(3, options.getChildCount());
        // Child 1 is the second candidate. Its label includes the school name, which shows the
        // candidate details come from the server's reply.
        assertTrue(((RadioButton) options.getChildAt(1)).getText().toString().contains("杭州市文澜中学"));

        // Nothing chosen: refused.
        screen.findViewById(R.id.btn_ok).performClick();
        // With no option checked, OK only shows the hint toast and leaves the screen open.
        assertEquals(screen.getString(R.string.hint_retrieve_exam), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        options.check(0);
        screen.findViewById(R.id.btn_ok).performClick();
        // Binding finishes asynchronously, so the main looper is idled until the screen finishes,
        // instead of asserting right after the click.
        TestSupport.idleMainLooperUntil(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The default of -1 makes the check fail if the extra_je_id extra is missing, rather than
        // passing by accident.
        assertEquals(1002, shadowOf(screen).getResultIntent().getIntExtra("extra_je_id", -1));
        // Asking the server for the exam's full detail afterwards succeeds. This shows the choice
        // reached the server, not only the screen's result intent.
        ExamDetailAllSubjectResponse detail = ApiClient.getStudentApi()
                .getExamDetailAllSubject(App.getAccount().accessToken, 1002).toBlocking().first();
        assertTrue(detail.isSuccess());
    }

    @Test
    public void noMatchForEveryExamOffersTheHotline() throws Exception {
        RetrieveExamActivity screen = retrieve(1002);
        // Index 2 comes after the two candidates, so it is the no-match option.
        options(screen).check(2);
        screen.findViewById(R.id.btn_ok).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.dialog_bind_exam_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The call permission is granted before the positive button is clicked, so the button can
        // start the call. The looper is then idled so any work the click posted has run before the
        // started intent is read.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        // Offering the hotline does not close the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void findReportChecksTheExamNumberThenOpensTheReport() throws Exception {
        FindExamReportActivity.start(host, 1003);
        final FindExamReportActivity screen = next(host, FindExamReportActivity.class);
        assertEquals("姓名：李明", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        EditText number = (EditText) screen.findViewById(R.id.et_exam_number);

        // A number containing a dash is refused with the message_valid_sno toast. The assertion
        // follows the click without any idling, so the check happens on the screen itself.
        number.setText("2018-01");
        screen.findViewById(R.id.btn_find).performClick();
        assertEquals(screen.getString(R.string.message_valid_sno), ShadowToast.getTextOfLatestToast());

        // A number the exam does not know is refused by the server; the screen stays.
        number.setText("20189999");
        screen.findViewById(R.id.btn_find).performClick();
        // The server answers a wrong number with this 33003 message, and the reply arrives
        // asynchronously. The loop keeps polling the latest toast until that text appears.
        TestSupport.idleMainLooperUntil(() -> "考号不正确，请核对后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("考号不正确，请核对后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        number.setText("20180102");
        screen.findViewById(R.id.btn_find).performClick();
        // started() returns the intent the screen launched for ExamReportDetailActivity. Its
        // detail extra must carry the exam the screen was opened with, and the screen finishes
        // once it has handed the report over.
        Intent detail = started(screen, ExamReportDetailActivity.class);
        assertEquals(1003, ((ExamDetailAllSubjectResponse) detail.getParcelableExtra("extra_exam_detail")).jeId);
        assertTrue(screen.isFinishing());
    }
}

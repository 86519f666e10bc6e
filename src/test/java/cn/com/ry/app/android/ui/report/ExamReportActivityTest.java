/*
 * Robolectric tests of ExamReportActivity, which shows the exam, comprehensive or phase report
 * fragment in layout_fragment and switches between them from a floating menu of checked items.
 * Other tests follow the exam list and the comprehensive report into the product, retrieval and
 * confirmation screens. Purchases and confirmations are simulated by changing the test server's
 * data (markPaid, the exams array, a direct API call). The screen is then handed the result it
 * would get on return from the started activity. Every test resets the server and signs in first,
 * and open must run before shown or assertShows, because both read the screen it builds.
 */
package cn.com.ry.app.android.ui.report;

import static cn.com.ry.app.android.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.common.ui.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class ExamReportActivityTest {

    /**
     * Kept so a test can send a new intent to the same activity instance.
     */
    private ActivityController<ExamReportActivity> controller;
    private ExamReportActivity screen;

    @Before
    public void signIn() {
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    /**
     * As the home page's "more" starts it. The exam list refreshes itself on its header, which must
     * not scroll over time: Robolectric's clock stands still while a task runs.
     */
    private void open() {
        // Started with a plain intent and no extras, the same way as from the home page's "more".
        controller = Robolectric.buildActivity(ExamReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExamReportActivity.class)).setup();
        screen = controller.get();
        TestSupport.closeHeaderAtOnce(shown().getView());
    }

    private Fragment shown() {
        // Idling first lets fragment transactions committed by a click run; without it
        // findFragmentById could still return the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
    }

    /** Waits until the report page shows text with part in it. */
    private void assertShows(String part) throws InterruptedException {
        final TextView content = (TextView) shown().getView().findViewById(R.id.tv_content);
        TestSupport.idleMainLooperUntil(() -> content.getText().toString().contains(part));
        // The text is also the failure message, so a failing run shows what the page held instead.
        assertTrue(content.getText().toString(), content.getText().toString().contains(part));
    }

    @Test
    public void menuSwitchesBetweenExamComprehensiveAndPhaseReports() throws Exception {
        open();
        assertTrue(shown() instanceof ExamReportFragment);
        assertTrue(((CheckedTextView) screen.findViewById(R.id.ctv_exam_report)).isChecked());

        // The floating menu opens on its button.
        screen.findViewById(R.id.btn_menu).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ctv_comp_report).getVisibility());
        screen.findViewById(R.id.ctv_comp_report).performClick();
        // The comprehensive report replaces the exam fragment, and the phase bar stays hidden for
        // it.
        assertFalse(shown() instanceof PhaseReportFragment);
        assertTrue(shown() instanceof CompReportFragment);
        assertTrue(((CheckedTextView) screen.findViewById(R.id.ctv_comp_report)).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_phase).getVisibility());
        assertShows("高中学业综合报告");

        // The phase report fills the phase bar; picking the other phase shows that phase's report.
        screen.findViewById(R.id.ctv_phase_report).performClick();
        assertTrue(shown() instanceof PhaseReportFragment);
        final TextView phase = (TextView) screen.findViewById(R.id.tv_phase);
        // The phase name arrives after a request, so the looper is idled until the bar has text.
        TestSupport.idleMainLooperUntil(() -> phase.length() > 0);
        assertEquals("高中", phase.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_phase).getVisibility());
        screen.findViewById(R.id.layout_phase).performClick();
        // The phase choices are a ListView inside the latest popup window; position 1 is the other
        // phase, which has no comprehensive report.
        ListView phases = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        phases.performItemClick(null, 1, 1);
        assertEquals("初中", phase.getText().toString());
        assertShows("暂无综合报告");

        // A new intent returns to the exam tab (a new list: the looper is left alone).
        controller.newIntent(new Intent(screen, ExamReportActivity.class));
        // This applies only the fragment switch, without running the other work on the looper the
        // way shown() does.
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof ExamReportFragment);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_phase).getVisibility());
    }

    @Test
    public void studentWhoChoosesSubjectsGetsTheSelectionPage() throws Exception {
        // The account is changed and stored before open, because the menu label is read when the
        // screen is created.
        UserInfo user = App.getAccount();
        user.selSubSign = 1;
        App.setAccount(user);
        open();
        CheckedTextView item = (CheckedTextView) screen.findViewById(R.id.ctv_phase_report);
        assertEquals(screen.getString(R.string.choose_subject), item.getText().toString());

        item.performClick();
        // The phase-report item starts the web page that ends in the subject-selection path, and
        // the shown fragment stays the exam report.
        Intent web = started(screen, WebViewActivity.class);
        assertTrue(web.getStringExtra("extra_url").endsWith("/files/select-subject.html"));
        assertTrue(shown() instanceof ExamReportFragment);
    }

    @Test
    public void examListOpensEachReportAsTheServerAnswers() throws Exception {
        open();
        final ListView list = (ListView) shown().getView().findViewById(R.id.lv_ptr);
        // The list refreshes itself once it is shown; the load-more footer is its last row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestSupport.idleMainLooperUntil(() -> list.getAdapter().getCount() > 1);
        // Four exams plus the load-more footer.
        assertEquals(4, list.getAdapter().getCount() - 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2019学年第一学期期中考试", ((TextView) row.findViewById(R.id.tv_exam_name)).getText().toString());
        assertEquals("361.5", ((TextView) row.findViewById(R.id.tv_total_score)).getText().toString());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.btn_link).getVisibility());

        // Each of the four rows opens a different screen, in this order, depending on the exam's
        // state on the server.
        Class<?>[] opened = {WebViewActivity.class, ExamReportDetailActivity.class,
                RetrieveExamActivity.class, FindExamReportActivity.class};
        Intent[] intents = new Intent[opened.length];
        for (int i = 0; i < opened.length; i++) {
            // The clicks pass no view; each one must start exactly the screen expected at that
            // position.
            list.performItemClick(null, i, i);
            intents[i] = started(screen, opened[i]);
        }

        // Once the student's record is confirmed there, the list opens the exam's report.
        ApiClient.getStudentApi().bindRetrieveReport(App.getAccount().accessToken, "1002", "80001").toBlocking().first();
        shadowOf(screen).receiveResult(intents[2], Activity.RESULT_OK, new Intent().putExtra("extra_je_id", 1002));
        started(screen, ExamReportDetailActivity.class);
    }

    @Test
    public void comprehensiveReportIsBoughtThenItsExamsConfirmed() throws Exception {
        // A second exam to confirm among candidates, as 1002 is.
        JsonObject second = exam(1002).deepCopy();
        second.addProperty("jeId", 1005);
        for (JsonElement candidate : second.getAsJsonArray("retrieve")) {
            candidate.getAsJsonObject().addProperty("jeId", 1005);
        }
        TestSupport.server().data().getAsJsonArray("exams").add(second);
        open();
        screen.findViewById(R.id.ctv_comp_report).performClick();
        assertShows("高中学业综合报告");
        shown().getView().findViewById(R.id.btn_purchase).performClick();
        Intent product = started(screen, ProductDetailActivity.class);

        // Paid: the exams to confirm come first (35002); the one with no student (33002) is not among them.
        TestSupport.server().markPaid("3010");
        shadowOf(screen).receiveResult(product, Activity.RESULT_OK, null);
        Intent retrieve = started(screen, RetrieveExamActivity.class);
        assertEquals(1, retrieve.getIntExtra("extra_from", -1));
        RetrieveExamActivity exams = Robolectric.buildActivity(RetrieveExamActivity.class, retrieve).setup().get();
        ListView list = (ListView) exams.findViewById(R.id.lv_exam);
        // Two exams to confirm, 1002 and its copy 1005.
        assertEquals(2, list.getAdapter().getCount());
        // A candidate for the first, "no matching info" (after its two candidates) for the second.
        View row = list.getAdapter().getView(0, null, list);
        ((RadioGroup) row.findViewById(R.id.rg_info)).check(0);
        // The row, reused for the second exam and back, shows the first one's choice again.
        list.getAdapter().getView(1, row, list);
        list.getAdapter().getView(0, row, list);
        assertTrue(((RadioButton) ((RadioGroup) row.findViewById(R.id.rg_info)).getChildAt(0)).isChecked());
        ((RadioGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.rg_info)).check(2);
        exams.findViewById(R.id.btn_ok).performClick();
        // The confirmation is sent to the server, so the screen finishes only after the answer.
        TestSupport.idleMainLooperUntil(exams::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(exams).getResultCode());
        // Confirming removed detailCode from exam 1002 in the server's data.
        assertFalse(exam(1002).has("detailCode"));

        // Once they are seen, the report comes without them, as text to read.
        shadowOf(screen).receiveResult(retrieve, Activity.RESULT_OK, null);
        assertShows("保持数学优势");
        String report = ((TextView) shown().getView().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(report, report.startsWith("高中学业综合报告") && report.contains("2019学年第一学期期中考试：361.5分"));
        // The content is plain readable text, with no raw fields from the server's answer.
        assertFalse(report, report.contains("result_code"));
        assertEquals(View.GONE, shown().getView().findViewById(R.id.btn_purchase).getVisibility());
    }

    /**
     * A linear search of the live exams array; it returns the server's own object, so edits to it
     * change what the server serves, and it returns null when no exam has that id.
     */
    private static JsonObject exam(int jeId) {
        for (JsonElement exam : TestSupport.server().data().getAsJsonArray("exams")) {
            if (exam.getAsJsonObject().get("jeId").getAsInt() == jeId) {
                return exam.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void examsWithoutTheStudentAreListedBeforeTheComprehensiveReport() throws Exception {
        // With the report paid and exam 1002 lacking detailCode, the comprehensive report first
        // lists the exams that have no student.
        TestSupport.server().markPaid("3010");
        exam(1002).remove("detailCode");
        open();
        screen.findViewById(R.id.ctv_comp_report).performClick();
        Intent empty = started(screen, RetrieveExamEmptyActivity.class);
        RetrieveExamEmptyActivity exams = Robolectric.buildActivity(RetrieveExamEmptyActivity.class, empty).setup().get();
        ListView list = (ListView) exams.findViewById(R.id.lv_exam);
        // A header with the hint, then the exam.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2018学年第二学期期末考试",
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_exam_name)).getText().toString());
        exams.findViewById(R.id.btn_ok).performClick();
        // OK sets the result at once here, without a server round trip.
        assertEquals(Activity.RESULT_OK, shadowOf(exams).getResultCode());

        // Returning from that list shows the comprehensive report.
        shadowOf(screen).receiveResult(empty, Activity.RESULT_OK, null);
        assertShows("保持数学优势");
    }
}

/*
 * Checks the home tab of MainActivity after sign-in: the exam report cards in the vp_report pager,
 * the shortcut entries, the daily sign-in link, the bind prompt for an unbound student, and what a
 * scanned code opens. startMain waits until the count-down text is filled, which is taken to mean
 * the home info has been bound. Tests that change seed data or paid marks therefore do so before
 * calling it. Opened screens are compared by class name, read from the application shadow's record
 * of started activities.
 */
package cn.com.ry.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.ui.account.BindExamNumberActivity;
import cn.com.ry.app.android.ui.bankao.ActivateBookActivity;
import cn.com.ry.app.android.ui.bankao.BookListActivity;
import cn.com.ry.app.android.ui.daily.DailyPracticeActivity;
import cn.com.ry.app.android.ui.daily.DailyReadDetailActivity;
import cn.com.ry.app.android.ui.homework.HomeworkListActivity;
import cn.com.ry.app.android.ui.knowledge.KpExerciseMainActivity;
import cn.com.ry.app.android.ui.question.QuestionMainActivity;
import cn.com.ry.app.android.ui.report.ExamReportActivity;
import cn.com.ry.app.android.ui.report.ExamReportDetailActivity;
import cn.com.ry.app.android.ui.report.FindExamReportActivity;
import cn.com.ry.app.android.ui.report.RetrieveExamActivity;
import cn.com.ry.app.common.ui.WebViewActivity;
import cn.com.ry.app.stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    /**
     * The shadow records every started activity. getNextStartedActivity pops the oldest one, and
     * peekNextStartedActivity only looks at it.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private ApiServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.reset();
        TestSupport.signIn();
    }

    /** The main screen as sign-in opens it, once its home tab has the home info. */
    private void startMain() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView countDown = (TextView) main.findViewById(R.id.tv_count_down);
        // The count-down text is empty until the home info reply has been applied.
        TestSupport.idleMainLooperUntil(() -> countDown.getText().length() > 0);
    }

    private View card(int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_report);
        // Each card page is found through a tag equal to its position, boxed as an Integer.
        return pager.findViewWithTag(position);
    }

    @Test
    public void theExamCardsShowNameScorePaidMarkAndClassRank() throws Exception {
        // The paid mark is set before startMain, so the first home load already reports it.
        server.markPaid("3001");
        startMain();

        View card = card(1);
        assertEquals("2019学年第一学期期中考试", ((TextView) card.findViewById(R.id.tv_exam_name)).getText().toString());
        // Only the date's prefix is checked, so the exact day is not fixed by this test.
        assertTrue(((TextView) card.findViewById(R.id.tv_date)).getText().toString().startsWith("2019.11.0"));
        assertEquals("361.5", ((TextView) card.findViewById(R.id.tv_total_score)).getText().toString());
        assertEquals("2", ((TextView) card.findViewById(R.id.tv_class_rank)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_is_payed).getVisibility());
        // The first card has no class rank, shown as "--", and no paid mark.
        assertEquals("--", ((TextView) card(0).findViewById(R.id.tv_class_rank)).getText().toString());
        assertEquals(View.GONE, card(0).findViewById(R.id.tv_is_payed).getVisibility());
    }

    @Test
    public void aCardOpensItsReportOrWhatTheServersCodeAsksFor() throws Exception {
        startMain();

        // Card 0 opens a web page and card 1 opens the in-app report detail.
        assertEquals(WebViewActivity.class.getName(), TestSupport.open(card(0)));
        assertEquals(ExamReportDetailActivity.class.getName(), TestSupport.open(card(1)));
        // 33012: the report is retrieved from the student's records; 33002: found by exam number
        assertEquals(RetrieveExamActivity.class.getName(), TestSupport.open(card(2)));
        assertEquals(FindExamReportActivity.class.getName(), TestSupport.open(card(3)));
    }

    @Test
    public void moreAndTheFourShortcutsOpenTheirScreens() throws Exception {
        startMain();

        // "more" opens the full exam report list, and each shortcut layout is clickable as a
        // whole.
        assertEquals(ExamReportActivity.class.getName(), TestSupport.open(main.findViewById(R.id.tv_more)));
        assertEquals(KpExerciseMainActivity.class.getName(), TestSupport.open(main.findViewById(R.id.layout_knowledge)));
        assertEquals(BookListActivity.class.getName(), TestSupport.open(main.findViewById(R.id.layout_bankao)));
        assertEquals(HomeworkListActivity.class.getName(), TestSupport.open(main.findViewById(R.id.layout_homework)));
        assertEquals(QuestionMainActivity.class.getName(), TestSupport.open(main.findViewById(R.id.layout_question)));
    }

    @Test
    public void dailySignInOpensTodaysPractice() throws Exception {
        startMain();

        // For the default seeded student, daily sign-in opens the practice screen.
        assertEquals(DailyPracticeActivity.class.getName(), TestSupport.open(main.findViewById(R.id.tv_daily_sign_in)));
    }

    @Test
    public void anUnboundSeniorSeesBindNowTheCountDownAndTodaysRead() throws Exception {
        // The first seeded user is edited before startMain, so the home load reads the changed
        // fields. The property names, such as statu, are the ones the server data uses.
        JsonObject student = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        student.addProperty("statu", 1);
        student.addProperty("studentSourceId", 0);
        student.addProperty("phaseId", 4);
        startMain();

        // The bind layout appears for this student, and its button opens exam-number binding.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bind).getVisibility());
        assertEquals("距离高考还有190天", ((TextView) main.findViewById(R.id.tv_count_down)).getText().toString());
        assertEquals(BindExamNumberActivity.class.getName(), TestSupport.open(main.findViewById(R.id.btn_bind_now)));
        // For this student, the same daily sign-in link opens today's read instead of the practice
        // screen.
        assertEquals(DailyReadDetailActivity.class.getName(), TestSupport.open(main.findViewById(R.id.tv_daily_sign_in)));
    }

    @Test
    public void aScannedCodeOpensItsWebPageOrTheWorkbookActivation() throws Exception {
        startMain();

        // The two codes differ only in their path, and that path decides between a web page and
        // workbook activation.
        assertEquals(WebViewActivity.class.getName(), scan("https://qr.app.example/r/1001"));
        assertEquals(ActivateBookActivity.class.getName(), scan("https://qr.app.example/b/8001"));
    }

    private String scan(String code) throws InterruptedException {
        // Tapping scan starts the scanner screen, and popping its intent here keeps the wait below
        // from returning it.
        main.findViewById(R.id.tv_scan).performClick();
        Intent scanner = app.getNextStartedActivity();
        // The scan result is delivered to main as a RESULT_OK return carrying SCAN_RESULT, just as
        // the scanner would send it.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        // The result is handled asynchronously, so the test waits without popping until something
        // is started.
        TestSupport.idleMainLooperUntil(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity().getComponent().getClassName();
    }
}

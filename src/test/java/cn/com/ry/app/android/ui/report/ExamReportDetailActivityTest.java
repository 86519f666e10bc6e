/*
 * Robolectric tests of the exam report detail flow. Launching with the server's all-subject answer
 * either finishes at once and opens the unpaid screen, or shows the paid report in tabs, first all
 * subjects and then one page per subject. Report pages are WebViews, so their JS bridges are
 * tested by calling the bridge methods by name, as a page's script would. Subject pages list
 * knowledge and ability points that open analysis screens, which in turn open answer-card detail.
 * The detail helper fetches the answer through the API and launches from a plain host. mathPage
 * moves the pager to the 数学 page, and the paid tests mark product 3001 paid before launching.
 */
package cn.com.ry.app.android.ui.report;

import static cn.com.ry.app.android.TestSupport.next;
import static cn.com.ry.app.android.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.ExamDetailAllSubjectResponse;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.android.ui.personal.PurchaseActivity;
import cn.com.ry.app.android.ui.pk.PkMainActivity;
import cn.com.ry.app.android.ui.pk.TimeMachineActivity;

@RunWith(RobolectricTestRunner.class)
public class ExamReportDetailActivityTest {

    /**
     * A bare activity used only to launch the detail screen.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void signIn() {
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    /** As the home page's exam card opens it: with the server's detail of the exam. */
    private ExamReportDetailActivity detail(int jeId) throws InterruptedException {
        // toBlocking().first() waits on the test thread for the server's answer, so the launch
        // gets a complete response.
        ExamDetailAllSubjectResponse response = ApiClient.getStudentApi()
                .getExamDetailAllSubject(App.getAccount().accessToken, jeId).toBlocking().first();
        ExamReportDetailActivity.launch(host, response);
        return next(host, ExamReportDetailActivity.class);
    }

    /** A method of a page's JS bridge, called as the page's script calls it. */
    static Object call(WebView webView, String bridge, String method) throws Exception {
        // The handler is whatever object the screen registered under the bridge name; getMethod
        // finds only public methods with no parameters.
        Object handler = shadowOf(webView).getJavascriptInterface(bridge);
        Method m = handler.getClass().getMethod(method);
        // Needed when the handler's class is not public, because reflection refuses to invoke even
        // a public method through a non-public class.
        m.setAccessible(true);
        return m.invoke(handler);
    }

    static WebView webViewOf(View root) {
        // The screens add their WebView as the first child of layout_webview.
        return (WebView) ((ViewGroup) root.findViewById(R.id.layout_webview)).getChildAt(0);
    }

    /** The paid report of exam 1001, on the page of its subject 数学. */
    static ExamReportDetailActivity mathPage(ExamReportDetailActivity detail) {
        ((ViewPager) detail.findViewById(R.id.vp_report)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void unpaidReportHidesTheScoresUntilItIsBought() throws Exception {
        ExamReportDetailActivity detail = detail(1001);
        // Unpaid, the detail screen finishes right away and starts the unpaid screen.
        assertTrue(detail.isFinishing());
        ExamReportUnpaidActivity screen = next(detail, ExamReportUnpaidActivity.class);
        assertEquals("2019学年第一学期期中考试", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("361.5分", ((TextView) screen.findViewById(R.id.tv_total_score)).getText().toString());
        // Ranks show as "--" until the report is bought.
        assertEquals("班级排名：--", ((TextView) screen.findViewById(R.id.tv_class_rank)).getText().toString());
        RecyclerView scores = (RecyclerView) screen.findViewById(R.id.rv_score);
        // The holder is created and bound by hand with view type 0; position 1 is 数学.
        RecyclerView.ViewHolder cell = scores.getAdapter().createViewHolder(scores, 0);
        scores.getAdapter().bindViewHolder(cell, 1);
        assertEquals("数学", ((TextView) cell.itemView.findViewById(R.id.tv_subject_name)).getText().toString());
        assertEquals("--", ((TextView) cell.itemView.findViewById(R.id.tv_class_rank)).getText().toString());

        screen.findViewById(R.id.btn_purchase).performClick();
        Intent product = started(screen, ProductDetailActivity.class);
        // The shop's page of the report's product buys it through PurchaseActivity.
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, product).setup().get();
        // The served HTML must call startPurchase with the product and its price, and calling that
        // bridge method starts PurchaseActivity.
        String html = TestSupport.servedPage(page);
        assertTrue(html, html.contains("2019学年第一学期期中考试报告") && html.contains("androidJS.startPurchase('3001', '9.9元')"));
        TestSupport.callPage(page, "startPurchase", "3001", "9.9元");
        assertEquals(PurchaseActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Back from a purchase, the report loads again: paid now, it opens in full.
        TestSupport.server().markPaid("3001");
        shadowOf(screen).receiveResult(product, Activity.RESULT_OK, null);
        Intent full = started(screen, ExamReportDetailActivity.class);
        // The full report is launched with the reloaded answer, whose payStatus is now "1", and
        // the unpaid screen closes.
        assertEquals("1", ((ExamDetailAllSubjectResponse) full.getParcelableExtra("extra_exam_detail")).payStatus);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidReportShowsAllSubjectsWithPkAndTimeMachineThenEachSubject() throws Exception {
        TestSupport.server().markPaid("3001");
        ExamReportDetailActivity detail = detail(1001);
        assertEquals("2019学年第一学期期中考试", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.layout_tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals("全科", tabs.getTabAt(0).getText().toString());
        assertEquals("数学", tabs.getTabAt(2).getText().toString());

        // The all-subjects tab is a ReportWebFragment loading the report page from the app's
        // assets.
        WebView page = webViewOf(TestSupport.fragment(detail, ReportWebFragment.class).getView());
        assertEquals("file:///android_asset/RuiYun-HTML/report/report.html", shadowOf(page).getLastLoadedUrl());
        // A failed image leaves the page up.
        shadowOf(page).getWebViewClient().onReceivedError(page, TestSupport.partOfPage(), null);
        assertEquals(View.VISIBLE, page.getVisibility());
        // getLeadInfo returns a JSON string whose text field holds the lead sentence.
        assertEquals("数学表现突出，语文还有提升空间",
                new JSONObject((String) call(page, "report", "getLeadInfo")).getString("text"));
        call(page, "report", "reportPk");
        started(detail, PkMainActivity.class);
        call(page, "report", "reportTimeMachine");
        started(detail, TimeMachineActivity.class);

        // A subject's page lists its knowledge points, then its ability points.
        final ListView points = (ListView) TestSupport.fragment(mathPage(detail), SubjectReportFragment.class,
                "arg_phase_subject_id", 32).getView().findViewById(R.id.lv_point);
        // Four rows: two knowledge points, then two ability points, each labeled with its kind;
        // the extras carry the bare name without the label.
        TestSupport.idleMainLooperUntil(() -> points.getAdapter().getCount() == 4);
        assertEquals("知识点：函数的单调性", points.getAdapter().getItem(0));
        assertEquals("能力点：逻辑推理能力", points.getAdapter().getItem(3));
        points.performItemClick(null, 0, 0);
        assertEquals("函数的单调性", started(detail, KpAnalysisActivity.class).getStringExtra("extra_kp_name"));
        points.performItemClick(null, 2, 2);
        assertEquals("运算求解能力", started(detail, ApAnalysisActivity.class).getStringExtra("extra_ap_name"));
    }

    @Test
    public void answerCardListsTheSubjectsQuestionsAndOpensACard() throws Exception {
        TestSupport.server().markPaid("3001");
        ExamReportDetailActivity detail = mathPage(detail(1001));
        shadowOf(detail).clickMenuItem(R.id.menu_answer_card);
        // Opened from the 数学 page, the answer card selects the 数学 tab.
        AnswerCardActivity card = next(detail, AnswerCardActivity.class);
        assertEquals("数学", ((TabLayout) card.findViewById(R.id.layout_tab)).getTabAt(
                ((TabLayout) card.findViewById(R.id.layout_tab)).getSelectedTabPosition()).getText().toString());
        final ListView questions = (ListView) card.findViewById(R.id.lv_question);
        // Four questions of this subject, labeled by their numbers; row 2 is question 13.
        TestSupport.idleMainLooperUntil(() -> questions.getAdapter().getCount() == 4);
        assertEquals("第1题", questions.getAdapter().getItem(0));
        assertEquals("第13题", questions.getAdapter().getItem(2));

        questions.performItemClick(null, 2, 2);
        AnswerCardDetailActivity cardDetail = next(card, AnswerCardDetailActivity.class);
        assertEquals("第13题", ((TextView) cardDetail.findViewById(R.id.tv_title)).getText().toString());
        // The card's WebView sits in the activity's own layout, so it is found from the decor
        // view.
        WebView page = webViewOf(cardDetail.getWindow().getDecorView());
        assertEquals("file:///android_asset/RuiYun-HTML/report/subject_card.html", shadowOf(page).getLastLoadedUrl());
        JSONObject data = new JSONObject((String) call(page, "answerCardJS", "getCardData"));
        assertEquals("x=2时取最小值-4", data.getJSONObject("card").getString("rightAnswer"));

        // Another subject's tab lists that subject's questions (none are kept for 英语).
        ((TabLayout) card.findViewById(R.id.layout_tab)).getTabAt(2).select();
        TestSupport.idleMainLooperUntil(() -> questions.getAdapter().getCount() == 0);
        assertEquals(0, questions.getAdapter().getCount());
    }

    @Test
    public void pointAnalysisShowsTheRatesAndOpensAQuestionsCard() throws Exception {
        TestSupport.server().markPaid("3001");
        ExamReportDetailActivity detail = mathPage(detail(1001));
        final ListView points = (ListView) TestSupport.fragment(detail, SubjectReportFragment.class,
                "arg_phase_subject_id", 32).getView().findViewById(R.id.lv_point);
        TestSupport.idleMainLooperUntil(() -> points.getAdapter().getCount() == 4);

        points.performItemClick(null, 0, 0);
        KpAnalysisActivity kp = next(detail, KpAnalysisActivity.class);
        // Knowledge point totals: 17 points possible, 8 scored, rated 待提高.
        assertEquals("17分", ((TextView) kp.findViewById(R.id.tv_total_score)).getText().toString());
        assertEquals("8分", ((TextView) kp.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("待提高", ((TextView) kp.findViewById(R.id.tv_kp)).getText().toString());
        WebView chart = webViewOf(kp.getWindow().getDecorView());
        // The chart bridge returns a JSON string: the four rates in the same order as the four
        // labels, each as a quoted string with two decimals.
        assertEquals("{\"data\":[\"0.47\",\"0.61\",\"0.58\",\"0.52\"],\"xAxis\":[\"我的得分率\",\"班级得分率\",\"学校得分率\",\"机构得分率\"]}",
                call(chart, "Chart", "getExamKnowledgeRdata"));
        ViewGroup buttons = (ViewGroup) kp.findViewById(R.id.layout_question);
        // One button per question of the point, labeled with its number; the second is question
        // 13.
        assertEquals("13", ((Button) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        assertEquals("13", started(kp, AnswerCardDetailActivity.class).getStringExtra("extra_title"));

        points.performItemClick(null, 2, 2);
        // The controller is kept so the screen can be destroyed later in this test.
        ActivityController<ApAnalysisActivity> apScreen = Robolectric.buildActivity(ApAnalysisActivity.class,
                started(detail, ApAnalysisActivity.class)).setup();
        ApAnalysisActivity ap = apScreen.get();
        assertEquals("13分", ((TextView) ap.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("良好", ((TextView) ap.findViewById(R.id.tv_ap)).getText().toString());
        assertTrue(((String) call(webViewOf(ap.getWindow().getDecorView()), "Chart", "getExamKnowledgeRdata")).startsWith("{\"data\":[\"0.76\""));
        ((ViewGroup) ap.findViewById(R.id.layout_question)).getChildAt(0).performClick();
        // The card data sent to the detail contains question 90101, the first question of this
        // ability point.
        assertTrue(started(ap, AnswerCardDetailActivity.class).getStringExtra("extra_answer_card_data").contains("90101"));

        // Left before the card arrives (the stand-in answers once it has the lock, after what the
        // closed screen posted has run): nothing opens.
        synchronized (TestSupport.server()) {
            ((ViewGroup) ap.findViewById(R.id.layout_question)).getChildAt(0).performClick();
            // The screen is closed while its card request is still waiting for the server.
            apScreen.pause().stop().destroy();
            // Runs what the closed screen posted before the server can answer.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server answers only once the lock is released, and settle lets that answer arrive;
        // nothing must open from a destroyed screen.
        TestSupport.settle();
        assertNull(shadowOf(ap).getNextStartedActivity());
    }

    @Test
    public void subjectPageShowsTheServersMessageWhenItRefuses() throws Exception {
        TestSupport.server().markPaid("3001");
        ExamReportDetailActivity detail = detail(1001);
        // The purchase no longer counts (a new store), so the subject analysis is refused.
        TestSupport.settle();
        TestSupport.server().reset();
        TestSupport.signIn();
        mathPage(detail);
        // Moving to the 数学 page requests its analysis, which the server refuses now; the toast
        // shows the server's own message.
        TestSupport.idleMainLooperUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("购买报告后可查看学科分析", ShadowToast.getTextOfLatestToast());
    }
}

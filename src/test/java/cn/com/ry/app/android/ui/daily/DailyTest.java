/*
 * Covers the daily screens. The daily-read list loads its rows in pages and opens an article in
 * DailyReadDetailActivity, and the detail has a link back to the list. The daily practice screen
 * has its tabs and a link to the question book. Data comes from the stub server, either through
 * the API client or through the screens themselves. Each screen is built from the intent its
 * caller queued, using TestSupport.next, and TestSupport.rows waits until a list holds the given
 * number of rows. The server is reset and a student signed in before each test, and the server is
 * reset again afterwards.
 */
package cn.com.ry.app.android.ui.daily;

import static cn.com.ry.app.android.TestSupport.next;
import static cn.com.ry.app.android.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.DailyReadDetailResponse;
import cn.com.ry.app.android.api.response.WqCollectionResponse;
import cn.com.ry.app.android.ui.question.QuestionMainActivity;

@RunWith(RobolectricTestRunner.class)
public class DailyTest {
    private final Activity home = Robolectric.buildActivity(Activity.class).setup().get();

    /** Purchases and data changed here stay out of other tests. */
    @After
    public void tearDown() {
        TestSupport.server().reset();
    }

    @Before
    public void setUp() {
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    /**
     * The detail puts its WebView as the first child of layout_webview and loads HTML with a base
     * URL, and the shadow returns the data of the last such load.
     */
    private static String webContent(DailyReadDetailActivity detail) {
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.layout_webview)).getChildAt(0);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void dailyReadListPagesAndOpensTheArticle() throws Exception {
        JsonArray reads = TestSupport.server().data().getAsJsonArray("dailyReads");
        // Appends 14 deep copies of the read at index 3 with ids 199 down to 186, so that the list
        // has more entries than its first page shows.
        for (int i = 1; i <= 14; i++) {
            JsonObject copy = reads.get(3).getAsJsonObject().deepCopy();
            copy.addProperty("id", 200 - i);
            reads.add(copy);
        }
        DailyReadListActivity.start(home, false);
        DailyReadListActivity list = next(home, DailyReadListActivity.class);
        // The first load gives 15 rows; clicking the view of the last row loads more, which takes
        // the count to 18.
        ListView rows = rows(list, 15);
        rows.getAdapter().getView(rows.getCount() - 1, null, rows).performClick();
        rows(list, 18);

        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("期中考试后，如何做好错题整理", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        rows.performItemClick(first, 0, 0);
        DailyReadDetailActivity detail = next(list, DailyReadDetailActivity.class);
        // When the detail is opened from the list, it hides its "more" link.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_more).getVisibility());
        assertEquals("<p>第一步：分类；第二步：找原因；第三步：定期重做。</p>", webContent(detail));
    }

    @Test
    public void homeDailyReadOffersMoreWhichOpensTheList() throws Exception {
        // Fetches the home read from the stub server and passes the response in; with true, the
        // detail offers tv_more, which the test taps below.
        DailyReadDetailResponse response = ApiClient.getStudentApi().getHomeDailyReadDetail("").toBlocking().first();
        DailyReadDetailActivity.start(home, response, true);
        DailyReadDetailActivity detail = next(home, DailyReadDetailActivity.class);
        assertEquals("深一度", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        detail.findViewById(R.id.tv_more).performClick();
        DailyReadListActivity list = next(detail, DailyReadListActivity.class);
        // Opening the list finishes the detail, and extra_close carries that choice to the list.
        assertTrue(detail.isFinishing());
        assertTrue(list.getIntent().getBooleanExtra("extra_close", false));
    }

    @Test
    public void dailyPracticeShowsTheQuestionAndItsTabsAndMoreOpensTheQuestionBook() throws Exception {
        WqCollectionResponse response = ApiClient.getStudentApi()
                .getDailyPractice(TestSupport.signIn().accessToken).toBlocking().first();
        DailyPracticeActivity.start(home, response.wqVideoList, response.wqKnowledgePointList);
        DailyPracticeActivity practice = next(home, DailyPracticeActivity.class);
        assertEquals("每日一练", ((TextView) practice.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(4, ((TabLayout) practice.findViewById(R.id.layout_tab)).getTabCount());

        // The solution page and the one beside it, the question's information.
        ((ViewPager) practice.findViewById(R.id.vp_detail)).setCurrentItem(1);
        // Moving the pager creates the next page on the main looper, so the looper is run before
        // the views of page 1 are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("f'(x)=2x-2，当x>1时f'(x)>0，所以f(x)在(1,+∞)上单调递增。",
                ((TextView) practice.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("知识点：函数的单调性", ((TextView) practice.findViewById(R.id.tv_kp)).getText().toString());

        practice.findViewById(R.id.tv_more).performClick();
        next(practice, QuestionMainActivity.class);
        // Opening the question book also finishes the practice screen.
        assertTrue(practice.isFinishing());
    }
}

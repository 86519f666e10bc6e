/*
 * Checks the workbook screens. The book list makes one tab per subject and fills its list from the
 * stub server for the selected tab. The activation screen takes a card key and, on success, opens
 * the book's page in WebViewActivity. Both are started from a bare activity named home and built
 * from the intent it queued, through TestSupport.next. The stub server is reset after each test
 * because activation changes its data.
 */
package cn.com.ry.app.android.ui.bankao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.common.ui.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {

    /**
     * A bare activity that is used only as the caller whose started intents TestSupport.next
     * reads.
     */
    private final Activity home = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void resetServer() {
        TestSupport.server().reset();
    }

    private BookListActivity startBookList(int validEduAid) throws InterruptedException {
        TestSupport.signIn();
        // validEduAid is passed through unchanged: 1 lets the list load, while 0 makes it show the
        // closed message.
        BookListActivity.start(home, validEduAid);
        return TestSupport.next(home, BookListActivity.class);
    }

    /** As the home tab's scan of the seed's book code starts it. */
    private ActivateBookActivity startActivation() throws InterruptedException {
        TestSupport.signIn();
        // The book's page URL on the stub server and its id, given the way the home tab's scan
        // gives them.
        ActivateBookActivity.start(home, TestSupport.server().url("/files/book-8001.html").toString(), "8001");
        return TestSupport.next(home, ActivateBookActivity.class);
    }

    @Test
    public void listsTheWorkbooksOfEachSubject() throws Exception {
        BookListActivity activity = startBookList(1);
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.layout_tab);
        final ListView list = (ListView) activity.findViewById(R.id.lv_book);
        // The tabs and list fill only once the request answers, and the adapter is null until
        // then.
        TestSupport.idleMainLooperUntil(() -> list.getAdapter() != null);
        assertEquals(2, tabs.getTabCount());
        assertEquals("数学", tabs.getTabAt(0).getText().toString());
        // A book that is not yet activated is listed under its title followed by a parenthesised
        // marker.
        assertEquals("高中数学必修一 同步练习（未激活）", list.getAdapter().getItem(0));

        tabs.getTabAt(1).select();
        // The adapter may still hold the previous subject's list, so the wait is for the new first
        // item and not just for any item.
        TestSupport.idleMainLooperUntil(() -> "高中英语必修一 同步练习".equals(list.getAdapter().getItem(0)));
        assertEquals("高中英语必修一 同步练习", list.getAdapter().getItem(0));
    }

    @Test
    public void aZoneTheHomeInfoClosesLoadsNothing() throws Exception {
        BookListActivity activity = startBookList(0);
        assertEquals("教辅专区暂未开放", ((TextView) activity.findViewById(R.id.tv_empty)).getText().toString());
        // Nothing is loaded, so no tab is made.
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.layout_tab)).getTabCount());
    }

    @Test
    public void theBooksCardKeyActivatesItAndOpensIt() throws Exception {
        final ActivateBookActivity activity = startActivation();
        ((EditText) activity.findViewById(R.id.et_card_key)).setText("RY2019-8001");
        activity.findViewById(R.id.btn_activate).performClick();
        // The screen finishes only after a successful activation.
        TestSupport.idleMainLooperUntil(activity::isFinishing);

        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The opened page is the URL that was given to start, so activation passes it on.
        assertTrue(next.getStringExtra("extra_url").endsWith("/files/book-8001.html"));
    }

    @Test
    public void aRefusedCardKeyIsShownAndTheScreenStays() throws Exception {
        final ActivateBookActivity activity = startActivation();
        ((EditText) activity.findViewById(R.id.et_card_key)).setText("RY2019-0000");
        activity.findViewById(R.id.btn_activate).performClick();
        // The refusal arrives asynchronously, so the wait is for any toast to appear.
        TestSupport.idleMainLooperUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Exercises the discover tab of MainActivity after sign-in. The subject, paper and daily-read
 * lists must fill from the server's replies, each row and link must start its screen, and a failed
 * load must show a retry view. Robolectric's main looper moves time only when pass or
 * idleMainLooperUntil runs it, so openDiscover and list advance it in fixed steps. server.data()
 * exposes the seed JSON, which a test can edit before the screen loads.
 */
package cn.com.ry.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.ui.daily.DailyReadDetailActivity;
import cn.com.ry.app.android.ui.daily.DailyReadListActivity;
import cn.com.ry.app.android.ui.note.StudyNoteListActivity;
import cn.com.ry.app.android.ui.note.StudyNotePurchasedActivity;
import cn.com.ry.app.android.ui.note.StudyNoteSubjectsActivity;
import cn.com.ry.app.android.ui.paper.PickedPaperListActivity;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.common.ui.ImageGalleryActivity;
import cn.com.ry.app.stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    private ApiServer server;
    private View discover;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.reset();
        // MainActivity is opened signed in, because the discover requests run under the stored
        // account.
        TestSupport.signIn();
    }

    /** Runs the main looper as if ms had passed: the refresh starts 150 ms after the tab shows. */
    private static void pass(long ms) {
        // idleFor advances the looper clock by the given time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Opens the discover tab of the main screen. The clock stands still while a task runs, so the
     * pull-to-refresh header, which scrolls itself over time, is made to move at once.
     */
    private void openDiscover() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        discover = TestSupport.fragment(main, DiscoverFragment.class).getView();
        // This is done before the tab click, so the refresh that the click schedules already uses
        // the instant header.
        TestSupport.closeHeaderAtOnce(discover);
        main.findViewById(R.id.ctv_discover).performClick();
        // 200 ms covers the 150 ms delay before the refresh starts, with some margin.
        pass(200);
    }

    private RecyclerView list(int id) throws InterruptedException {
        RecyclerView list = (RecyclerView) discover.findViewById(id);
        // The list counts as loaded once its adapter has any item. The further 1200 ms then lets
        // delayed work after the load finish before rows are read.
        TestSupport.idleMainLooperUntil(() -> list.getAdapter().getItemCount() > 0);
        pass(1200);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
        // on-screen positions can be asked for.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theRepliesSubjectsPapersAndReadsShowAndOpen() throws Exception {
        openDiscover();
        RecyclerView subjects = list(R.id.rv_subject);
        RecyclerView papers = list(R.id.rv_paper);
        RecyclerView reads = list(R.id.rv_read);

        // The seed's notes are of ten subjects: nine cells, then "all".
        assertEquals(10, subjects.getAdapter().getItemCount());
        assertEquals("数学", ((TextView) row(subjects, 0).findViewById(R.id.tv_subject)).getText().toString());
        assertEquals("全部", ((TextView) row(subjects, 9).findViewById(R.id.tv_subject)).getText().toString());
        assertEquals("2019浙江高考数学模拟卷（一）", ((TextView) row(papers, 0).findViewById(R.id.tv_name)).getText().toString());
        // The second paper has no purchase button, while the first has one, which is tapped below.
        assertEquals(View.GONE, row(papers, 1).findViewById(R.id.btn_purchase).getVisibility());
        assertEquals("期中考试后，如何做好错题整理", ((TextView) row(reads, 0).findViewById(R.id.tv_title)).getText().toString());
        // The first subject cell opens that subject's note list, and the last cell, "all", opens
        // the subject picker.
        assertEquals(StudyNoteListActivity.class.getName(), TestSupport.open(row(subjects, 0)));
        assertEquals(StudyNoteSubjectsActivity.class.getName(), TestSupport.open(row(subjects, 9)));
        // Tapping the whole second paper row opens the gallery, while only the first row's
        // purchase button leads to the product page.
        assertEquals(ImageGalleryActivity.class.getName(), TestSupport.open(row(papers, 1)));
        assertEquals(ProductDetailActivity.class.getName(), TestSupport.open(row(papers, 0).findViewById(R.id.btn_purchase)));
        assertEquals(DailyReadDetailActivity.class.getName(), TestSupport.open(row(reads, 0)));
        // The section headers open their full lists: purchased notes, picked papers and daily
        // reads.
        assertEquals(StudyNotePurchasedActivity.class.getName(), TestSupport.open(discover.findViewById(R.id.tv_purchased_note)));
        assertEquals(PickedPaperListActivity.class.getName(), TestSupport.open(discover.findViewById(R.id.tv_paper)));
        assertEquals(DailyReadListActivity.class.getName(), TestSupport.open(discover.findViewById(R.id.tv_read)));
    }

    @Test
    public void aFailedLoadShowsTheFailedViewWhichRetries() throws Exception {
        // The original reads are kept so they can be put back before the retry.
        JsonElement reads = server.data().get("dailyReads");
        // Replacing the dailyReads array with a string makes the read request fail, which makes
        // the whole discover load fail.
        server.data().addProperty("dailyReads", "broken");
        openDiscover();
        View failed = discover.findViewById(R.id.tv_failed);
        TestSupport.idleMainLooperUntil(() -> failed.getVisibility() == View.VISIBLE);
        // While the failed view shows, the content layout is hidden.
        assertEquals(View.GONE, discover.findViewById(R.id.layout_discover).getVisibility());
        // This lets the header finish closing before the retry click.
        pass(1200);

        // The data is restored first, so the retry triggered by the click can succeed.
        server.data().add("dailyReads", reads);
        failed.performClick();
        pass(200);

        // The seed has three daily reads, and the failed view is hidden again once they load.
        assertEquals(3, list(R.id.rv_read).getAdapter().getItemCount());
        assertEquals(View.GONE, failed.getVisibility());
    }
}

/*
 * Walks the study-note screens against the stub server. It browses subjects down to a note's info
 * page, takes a free note and finds it among purchased notes, and pages through a note with the
 * last page remembered. Each screen is started from a bare host activity and picked up from the
 * started intent with next(). The info screen counts as bound once its author field is non-empty.
 * The @Before step resets the server and signs in, so every test starts from the seed data.
 */
package cn.com.ry.app.android.ui.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.com.ry.app.android.TestSupport.idleMainLooperUntil;
import static cn.com.ry.app.android.TestSupport.next;
import static cn.com.ry.app.android.TestSupport.rows;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.model.SubjectInfo;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.common.ui.ImageGalleryActivity;

@RunWith(RobolectricTestRunner.class)
public class StudyNoteTest {
    /**
     * Account returned by signIn(); the first test passes its access token to the API directly.
     */
    private UserInfo account;

    @Before
    public void signIn() {
        TestSupport.server().reset();
        account = TestSupport.signIn();
    }

    /**
     * Starts the info screen for a product id and name, and returns it only once the author text
     * is non-empty, so callers can read the reply's fields straight away.
     */
    private static StudyNoteInfoActivity info(int productId, String name) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        StudyNoteInfoActivity.start(caller, productId, name);
        final StudyNoteInfoActivity info = next(caller, StudyNoteInfoActivity.class);
        idleMainLooperUntil(() -> ((TextView) info.findViewById(R.id.tv_author_name)).length() > 0);
        return info;
    }

    @Test
    public void subjectsLeadToASubjectsNotesAndAPricedNoteToItsProductPage() throws Exception {
        // The discover tab hands the subjects of its reply to the "all" cell's screen.
        ArrayList<SubjectInfo> subjects = ApiClient.getStudentApi().getNoteHomeInfo(account.accessToken)
                .toBlocking().first().subjects;
        Activity discover = Robolectric.buildActivity(Activity.class).setup().get();
        StudyNoteSubjectsActivity.start(discover, subjects);
        StudyNoteSubjectsActivity all = next(discover, StudyNoteSubjectsActivity.class);
        GridView grid = (GridView) all.findViewById(R.id.gv_subject);
        assertEquals(subjects.size(), grid.getCount());
        assertEquals("数学", subjects.get(0).subjectName);

        grid.performItemClick(null, 0, 0);
        StudyNoteListActivity math = next(all, StudyNoteListActivity.class);
        // Position 1 of the subject's note list is the priced note whose product page, ending in
        // 4003, is checked below.
        rows(math, 2).performItemClick(null, 1, 1);
        StudyNoteInfoActivity info = next(math, StudyNoteInfoActivity.class);
        idleMainLooperUntil(() -> ((TextView) info.findViewById(R.id.tv_author_name)).length() > 0);
        assertEquals("作者：陈思远", ((TextView) info.findViewById(R.id.tv_author_name)).getText().toString());

        // Reading the gallery intent with getNextStartedActivity also removes it, so the purchase
        // check below sees only the intent started after it.
        info.findViewById(R.id.iv_preview_1).performClick();
        assertEquals(ImageGalleryActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // A priced note's button reads 购买 and starts the product page, addressed by a URL ending
        // in the note's product id.
        Button purchase = (Button) info.findViewById(R.id.btn_purchase);
        assertEquals("购买", purchase.getText().toString());
        purchase.performClick();
        Intent product = shadowOf(info).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertTrue(product.getStringExtra("extra_url").endsWith("/product/4003"));
    }

    @Test
    public void aFreeNoteIsTakenWithoutPaymentThenReadAndListedAsPurchased() throws Exception {
        final StudyNoteInfoActivity info = info(4002, "高中语文古诗文背诵笔记");
        Button purchase = (Button) info.findViewById(R.id.btn_purchase);
        assertEquals("免费领取", purchase.getText().toString());
        // A free note reads 免费领取, and taking it starts no payment screen. The purchase button
        // goes, the read button appears, and no intent is left behind.
        purchase.performClick();
        idleMainLooperUntil(() -> info.findViewById(R.id.btn_read).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, purchase.getVisibility());
        assertEquals(null, shadowOf(info).getNextStartedActivity());
        // It reads at once, from the screen's first reply.
        info.findViewById(R.id.btn_read).performClick();
        assertTrue(shadowOf(info).getNextStartedActivity().getStringExtra("extra_base_url").endsWith("/files/note-4002-"));

        Activity discover = Robolectric.buildActivity(Activity.class).setup().get();
        discover.startActivity(new Intent(discover, StudyNotePurchasedActivity.class));
        StudyNotePurchasedActivity purchased = next(discover, StudyNotePurchasedActivity.class);
        // The note just taken is the purchased list's one row, and it opens the same info screen
        // with the owned mark shown.
        rows(purchased, 1).performItemClick(null, 0, 0);
        StudyNoteInfoActivity owned = next(purchased, StudyNoteInfoActivity.class);
        idleMainLooperUntil(() -> ((TextView) owned.findViewById(R.id.tv_author_name)).length() > 0);
        assertEquals(View.VISIBLE, owned.findViewById(R.id.iv_mark).getVisibility());

        owned.findViewById(R.id.btn_read).performClick();
        Intent read = shadowOf(owned).getNextStartedActivity();
        // The owned note's reply gives 8 pages, passed on as extra_page_count together with the
        // note's file prefix.
        assertEquals(8, read.getIntExtra("extra_page_count", 0));
        assertTrue(read.getStringExtra("extra_base_url").endsWith("/files/note-4002-"));
    }

    @Test
    public void aNotesPagesTurnAndTheLastPageReadIsRemembered() throws Exception {
        ActivityController<StudyNoteDetailActivity> first = open();
        StudyNoteDetailActivity detail = first.get();
        // open() passes 3 pages, so the screen starts on the first one, labelled 1/3.
        assertEquals("1/3", ((TextView) detail.findViewById(R.id.tv_page)).getText().toString());
        SeekBar seek = (SeekBar) detail.findViewById(R.id.sb_page);
        // The test calls onStopTrackingTouch by hand after setting the progress, so the screen
        // treats the change as the end of a drag. Progress counts from 0, so 2 shows 3/3.
        seek.setProgress(2);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals("3/3", ((TextView) detail.findViewById(R.id.tv_page)).getText().toString());

        // A tap on a page hides the bars.
        detail.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.iv_scale).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom_bar).getVisibility());
        // The first screen's lifecycle is run to destroy before a second one opens. The second
        // then shows 3/3, so the last page read outlives the screen.
        first.pause().stop().destroy();

        StudyNoteDetailActivity again = open().get();
        assertEquals("3/3", ((TextView) again.findViewById(R.id.tv_page)).getText().toString());
    }

    /**
     * Builds the detail screen from the intent that StudyNoteDetailActivity.start puts on a bare
     * host: the server's note-4001- file URL, 3 pages and note id 4001.
     */
    private ActivityController<StudyNoteDetailActivity> open() {
        Activity info = Robolectric.buildActivity(Activity.class).setup().get();
        StudyNoteDetailActivity.start(info, TestSupport.server().url("/files/note-4001-").toString(), 3, 4001);
        return Robolectric.buildActivity(StudyNoteDetailActivity.class, shadowOf(info).getNextStartedActivity()).setup();
    }
}

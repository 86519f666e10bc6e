/*
 * Robolectric tests that drive the wrong-question screens against the test server from
 * TestSupport. A subject's knowledge-point list leads to one point's wrong-question list, and that
 * list opens a detail screen with favorite and delete actions. The filter screen returns source
 * and date extras that the list uses for its next request. A subject's favorites list reuses the
 * same detail and filter. Each screen is reached by starting it from a plain host activity and
 * taking the next started activity with TestSupport.next, and lists are read through
 * TestSupport.rows with the row count each step expects. The server is reset before and after
 * every test, so added questions, removed favorites and deletions stay inside one test.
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
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.model.SubjectSummary;
import cn.com.ry.app.android.ui.common.MultipleListSelectionActivity;

@RunWith(RobolectricTestRunner.class)
public class WrongQuestionsTest {
    /**
     * A bare activity used only as the host that starts the first screen; JUnit builds a new test
     * instance per test, so each test gets its own host.
     */
    private final Activity questionBook = Robolectric.buildActivity(Activity.class).setup().get();

    /** Purchases and data changed here stay out of other tests. */
    @After
    public void tearDown() {
        TestSupport.server().reset();
    }

    @Before
    public void setUp() {
        // The reset comes before signing in so the account signs in against fresh data rather than
        // whatever the last test left.
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    /**
     * Only the id and the name are set; 32 is the same phase-subject id the report tests pass as
     * arg_phase_subject_id for this subject.
     */
    private static SubjectSummary math() {
        SubjectSummary math = new SubjectSummary();
        math.phaseSubjectId = 32;
        math.subjectName = "数学";
        return math;
    }

    /**
     * Builds the row view fresh from the adapter with no view to reuse, so it reads exactly what
     * the adapter binds for that position; a missing id or a view that is not a TextView fails the
     * test with an exception.
     */
    static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * performItemClick needs a view, so one is built for the row; the row index doubles as
     * position and id.
     */
    private static void tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** The wrong questions of 函数的单调性 (90102, 90103), opened through the subject's knowledge points. */
    private WrongQuestionListActivity openMonotonicity(String count) throws InterruptedException {
        // The count is a parameter because the load-more test adds sixteen questions to this point
        // and expects 18 instead of 2.
        WqKpListActivity.start(questionBook, math());
        WqKpListActivity kps = next(questionBook, WqKpListActivity.class);
        ListView list = rows(kps, 2);
        assertEquals("函数的单调性", rowText(list, 0, R.id.tv_kp_name));
        assertEquals(count, rowText(list, 0, R.id.tv_count));
        tap(list, 0);
        return next(kps, WrongQuestionListActivity.class);
    }

    private WrongQuestionDetailActivity openDetail(Activity list, ListView rows, int row) throws InterruptedException {
        tap(rows, row);
        return next(list, WrongQuestionDetailActivity.class);
    }

    @Test
    public void knowledgePointLeadsToItsWrongQuestionsAndTheirDetail() throws Exception {
        WrongQuestionListActivity list = openMonotonicity("2");
        assertEquals("函数的单调性", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        ListView rows = rows(list, 2);
        assertEquals("考试错题", rowText(rows, 0, R.id.tv_source));

        WrongQuestionDetailActivity detail = openDetail(list, rows, 0);
        assertEquals("错题详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.layout_tab);
        // Four tabs, and the teacher's remark is the last one.
        assertEquals(4, tabs.getTabCount());
        assertEquals("老师点评", tabs.getTabAt(3).getText().toString());
        // The question is its picture; the first tab shows my answer and the right one.
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.qv_question)).getChildCount());
        android.view.ViewGroup myAnswer = (android.view.ViewGroup) detail.findViewById(R.id.qv_my_answer);
        assertEquals("C", ((TextView) myAnswer.getChildAt(0)).getText().toString());
    }

    @Test
    public void loadMoreAsksForThePageAfterTheLastQuestion() throws Exception {
        // The array is the server's live data, so questions added here are part of its next
        // answer.
        JsonArray questions = TestSupport.server().data().getAsJsonArray("questions");
        JsonObject first = questions.get(0).getAsJsonObject();
        for (int i = 1; i <= 16; i++) {
            // Each copy is deep so that giving it a new id (91001 to 91016) leaves the original
            // question unchanged; with the two existing questions the point then holds 18.
            JsonObject copy = first.deepCopy();
            copy.addProperty("testQuestionId", 91000 + i);
            questions.add(copy);
        }
        WrongQuestionListActivity list = openMonotonicity("18");
        // The first page holds 15 of the 18 questions.
        ListView rows = rows(list, 15);
        // The load-more footer is the last row; a tap asks for the next page.
        rows.getAdapter().getView(rows.getCount() - 1, null, rows).performClick();
        // After the footer tap, all 18 questions are listed, so the second page added the
        // remaining 3.
        rows(list, 18);
    }

    @Test
    public void filterResultReachesTheListRequest() throws Exception {
        WrongQuestionListActivity list = openMonotonicity("2");
        rows(list, 2);
        // Robolectric records activities started for result without running them, so the filter
        // screen is built by hand from the recorded intent.
        shadowOf(list).clickMenuItem(R.id.menu_filter);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        WrongQuestionFilterActivity filter = Robolectric.buildActivity(WrongQuestionFilterActivity.class, started.intent)
                .setup().get();

        // Source: homework only.
        filter.findViewById(R.id.layout_source).performClick();
        ShadowActivity.IntentForResult sources = shadowOf(filter).getNextStartedActivityForResult();
        MultipleListSelectionActivity picker = Robolectric.buildActivity(MultipleListSelectionActivity.class,
                sources.intent).setup().get();
        ((ListView) picker.findViewById(R.id.lv_selection)).performItemClick(null, 2, 2);
        shadowOf(picker).clickMenuItem(R.id.menu_ok);
        // The picker's result goes back to the filter with the picker's own intent, as the
        // framework would deliver it.
        shadowOf(filter).receiveResult(sources.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // End date: 2019-11-30.
        filter.findViewById(R.id.layout_end_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 10 selects the eleventh month, which is why the
        // extra reads with month 11.
        date.updateDate(2019, 10, 30);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the dialog's positive click posted, including its dismissal, before the
        // filter's OK reads the chosen dates.
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.btn_ok).performClick();

        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("2", result.getStringExtra("extra_source"));
        // No begin date was picked, so its extra is empty rather than missing.
        assertEquals("", result.getStringExtra("extra_begin_date"));
        assertEquals("2019-11-30", result.getStringExtra("extra_end_date"));
        // The list gets the filter's own result code together with the result intent, just as it
        // would on return from that screen.
        shadowOf(list).receiveResult(started.intent, shadowOf(filter).getResultCode(), result);
        // No exam question of this point came from homework.
        rows(list, 0);
    }

    @Test
    public void filterRefusesAnEndDateBeforeTheBeginDate() throws Exception {
        // The begin date here is later than the end date.
        WrongQuestionFilterActivity.startForResult(questionBook, 1, "", "2019-11-08", "2019-11-01");
        WrongQuestionFilterActivity filter = next(questionBook, WrongQuestionFilterActivity.class);
        filter.findViewById(R.id.btn_ok).performClick();
        // OK is refused: the screen stays open and only a toast explains why.
        assertFalse(filter.isFinishing());
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailFavoritesAndDeletesTheQuestion() throws Exception {
        WrongQuestionListActivity list = openMonotonicity("2");
        final WrongQuestionDetailActivity detail = openDetail(list, rows(list, 2), 0);
        JsonArray favorites = TestSupport.server().data().getAsJsonArray("favorites");
        // Gson compares primitives by value, so contains finds 90102 in the favorites array
        // however the number was parsed.
        final JsonPrimitive id = new JsonPrimitive(90102);
        // Question 90102 starts as a favorite, so its menu item offers to remove it.
        assertEquals("取消收藏", shadowOf(detail).getOptionsMenu().findItem(R.id.menu_favorite).getTitle().toString());

        shadowOf(detail).clickMenuItem(R.id.menu_favorite);
        // The server answers asynchronously, so the main looper is idled until the favorite is
        // gone, then again until the menu title follows.
        idleMainLooperUntil(() -> !favorites.contains(id));
        assertFalse(favorites.contains(id));
        idleMainLooperUntil(() -> "收藏".equals(shadowOf(detail).getOptionsMenu().findItem(R.id.menu_favorite).getTitle().toString()));
        assertEquals("收藏", shadowOf(detail).getOptionsMenu().findItem(R.id.menu_favorite).getTitle().toString());

        // Delete asks for confirmation first; the dialog's positive button sends the request.
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooperUntil(detail::isFinishing);
        assertTrue(detail.isFinishing());
        // The reset data holds six questions, and one is gone after the delete.
        assertEquals(5, TestSupport.server().data().getAsJsonArray("questions").size());
    }

    @Test
    public void favoritesOfASubjectOpenTheirDetailWithoutDeleteAndTakeTheFilter() throws Exception {
        FavoriteQuestionListActivity.start(questionBook, math());
        FavoriteQuestionListActivity list = next(questionBook, FavoriteQuestionListActivity.class);
        WrongQuestionDetailActivity detail = openDetail(list, rows(list, 1), 0);
        // Opened from the favorites list, the detail hides its delete item.
        assertFalse(shadowOf(detail).getOptionsMenu().findItem(R.id.menu_delete).isVisible());

        shadowOf(list).clickMenuItem(R.id.menu_filter);
        Intent filter = shadowOf(list).getNextStartedActivityForResult().intent;
        // The filter's answer is given directly here, with only a begin date that no favorite of
        // this subject meets, so the refreshed list is empty.
        shadowOf(list).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("extra_source", "")
                .putExtra("extra_begin_date", "2019-12-01").putExtra("extra_end_date", ""));
        rows(list, 0);
    }
}

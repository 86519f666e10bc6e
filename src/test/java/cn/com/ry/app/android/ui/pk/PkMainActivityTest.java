/*
 * Exercises the PK score comparison and the time machine screens for exam 1001 against the shared
 * test server. Each test resets the server and signs in. It then fetches the summary a screen
 * needs straight from the API and passes it to that screen's start method, as the report page
 * would. Opponents are found through FindClassmateActivity and, when a name is shared,
 * FindClassmateDuplicateActivity. Robolectric does not route results between screens, so each
 * screen's result intent is fed back into its caller by hand with receiveResult. Outcomes appear
 * in dialog fragments looked up by tag.
 */
package cn.com.ry.app.android.ui.pk;

import static cn.com.ry.app.android.TestSupport.next;
import static cn.com.ry.app.android.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.model.StudentInfo;
import cn.com.ry.app.android.ui.common.SingleListSelectionActivity;

@RunWith(RobolectricTestRunner.class)
public class PkMainActivityTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void signIn() {
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the dialog under tag and returns its view. */
    private static View dialog(FragmentActivity screen, String tag) throws InterruptedException {
        // Fragment transactions commit asynchronously, so the looper is idled until the tag
        // resolves. getView then returns the dialog's content view.
        TestSupport.idleMainLooperUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** As the report page's PK action opens it: with the server's PK summary of exam 1001. */
    private PkMainActivity pkMain() throws InterruptedException {
        // toBlocking().first() completes the API call before the screen starts, so the screen
        // opens with its data already in hand.
        PkMainActivity.start(host, 1001, ApiClient.getStudentApi()
                .getPKMainInfo(App.getAccount().accessToken, 1001).toBlocking().first());
        return next(host, PkMainActivity.class);
    }

    /** Types name on the find screen that pk opens and confirms it. */
    private FindClassmateActivity find(PkMainActivity pk, String name) throws InterruptedException {
        pk.findViewById(R.id.iv_classmate_avatar).performClick();
        FindClassmateActivity find = next(pk, FindClassmateActivity.class);
        ((EditText) find.findViewById(R.id.et_name)).setText(name);
        // Confirming sets no result by itself. Callers wait either for find to finish or for the
        // next screen it starts.
        find.findViewById(R.id.btn_ok).performClick();
        return find;
    }

    private static void choose(Activity screen, int item) throws InterruptedException {
        // started() yields the intent the screen sent to SingleListSelectionActivity; the reply
        // carries the chosen index under extra_selection, as that screen would send it.
        Intent selection = started(screen, SingleListSelectionActivity.class);
        shadowOf(screen).receiveResult(selection, Activity.RESULT_OK, new Intent().putExtra("extra_selection", item));
    }

    @Test
    public void classmateFoundByNameIsChallenged() throws Exception {
        PkMainActivity pk = pkMain();
        // Of the other three in the class one scored lower, of the five in the school two.
        assertEquals("33%", text(pk, R.id.tv_class_percent));
        // Worked numbers: 1 of 3 shows as 33% and 2 of 5 as 40%.
        assertEquals("40%", text(pk, R.id.tv_grade_percent));
        assertEquals("李明", text(pk, R.id.tv_name));
        // With no opponent chosen yet, the PK button stays disabled.
        assertFalse(pk.findViewById(R.id.btn_pk).isEnabled());

        final FindClassmateActivity find = find(pk, "张婷");
        // A name matching a single student makes find finish with that student as its result,
        // which is then handed to pk.
        TestSupport.idleMainLooperUntil(() -> find.isFinishing());
        shadowOf(pk).receiveResult(find.getIntent(), Activity.RESULT_OK, shadowOf(find).getResultIntent());
        assertEquals("张婷", text(pk, R.id.tv_classmate_name));

        // The same total: a draw. Closing the result clears the opponent.
        pk.findViewById(R.id.btn_pk).performClick();
        // tv_name in the result dialog shows the signed-in student, not the opponent.
        View result = dialog(pk, PkResultDialog.FRAGMENT_TAG);
        assertEquals("平局", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("李明", ((TextView) result.findViewById(R.id.tv_name)).getText().toString());
        result.findViewById(R.id.btn_close).performClick();
        // The classmate slot falls back to its empty label, and the button is disabled again.
        assertEquals("找同学", text(pk, R.id.tv_classmate_name));
        assertFalse(pk.findViewById(R.id.btn_pk).isEnabled());
    }

    @Test
    public void resultRebuiltByARotationStillCloses() throws Exception {
        // Same start as pkMain, but the screen is kept as a controller so it can be recreated.
        PkMainActivity.start(host, 1001, ApiClient.getStudentApi()
                .getPKMainInfo(App.getAccount().accessToken, 1001).toBlocking().first());
        ActivityController<PkMainActivity> screen = Robolectric.buildActivity(PkMainActivity.class,
                started(host, PkMainActivity.class)).setup();
        FindClassmateActivity find = find(screen.get(), "张婷");
        TestSupport.idleMainLooperUntil(find::isFinishing);
        shadowOf(screen.get()).receiveResult(find.getIntent(), Activity.RESULT_OK, shadowOf(find).getResultIntent());
        screen.get().findViewById(R.id.btn_pk).performClick();
        dialog(screen.get(), PkResultDialog.FRAGMENT_TAG);

        // recreate() destroys and rebuilds the activity as a rotation does, and the fragment
        // manager restores the dialog under the same tag. screen.get() now returns the new
        // instance, so every later call goes through it rather than through an earlier reference.
        screen.recreate();
        dialog(screen.get(), PkResultDialog.FRAGMENT_TAG).findViewById(R.id.btn_close).performClick();
        // Dismissal commits a fragment transaction that runs later; executing pending transactions
        // makes the removal visible before the null check.
        screen.get().getSupportFragmentManager().executePendingTransactions();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(PkResultDialog.FRAGMENT_TAG));
    }

    @Test
    public void nameWithoutTextIsRefused() throws Exception {
        // A name of only spaces counts as no name: the toast shows and the find screen stays open.
        FindClassmateActivity find = find(pkMain(), "  ");
        assertEquals("请输入同学姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(find.isFinishing());
    }

    @Test
    public void sharedNameIsNarrowedBySchoolAndClass() throws Exception {
        PkMainActivity pk = pkMain();
        FindClassmateActivity find = find(pk, "王磊");
        // A name shared by several students sends find on to the duplicate screen instead of
        // finishing.
        final FindClassmateDuplicateActivity duplicate = next(find, FindClassmateDuplicateActivity.class);
        assertFalse(duplicate.findViewById(R.id.btn_ok).isEnabled());
        duplicate.findViewById(R.id.layout_class).performClick();
        // The class row refuses to open until a school has been chosen.
        assertEquals("请先选择学校", ShadowToast.getTextOfLatestToast());

        // Two 王磊 are in the first school: its classes are offered next.
        duplicate.findViewById(R.id.layout_school).performClick();
        choose(duplicate, 0);
        duplicate.findViewById(R.id.btn_ok).performClick();
        // Once the school is confirmed, the class row appears and OK is disabled again until a
        // class is chosen.
        TestSupport.idleMainLooperUntil(() -> duplicate.findViewById(R.id.layout_class_root).getVisibility() == View.VISIBLE);
        assertFalse(duplicate.findViewById(R.id.btn_ok).isEnabled());
        duplicate.findViewById(R.id.layout_class).performClick();
        choose(duplicate, 1);
        duplicate.findViewById(R.id.btn_ok).performClick();
        TestSupport.idleMainLooperUntil(() -> duplicate.isFinishing());
        // The chosen student comes back as an ArrayList of StudentInfo under extra_pk_student.
        ArrayList<StudentInfo> chosen = shadowOf(duplicate).getResultIntent().getParcelableArrayListExtra("extra_pk_student");
        assertEquals(80003, chosen.get(0).studentId);

        // The find screen hands the choice on; 340 against 361.5 is a win.
        shadowOf(find).receiveResult(duplicate.getIntent(), Activity.RESULT_OK, shadowOf(duplicate).getResultIntent());
        // Find finishes as soon as it gets the duplicate screen's result, and passes that result
        // on as its own.
        assertTrue(find.isFinishing());
        shadowOf(pk).receiveResult(find.getIntent(), Activity.RESULT_OK, shadowOf(find).getResultIntent());
        pk.findViewById(R.id.btn_pk).performClick();
        assertEquals("你赢了",
                ((TextView) dialog(pk, PkResultDialog.FRAGMENT_TAG).findViewById(R.id.tv_result)).getText().toString());
    }

    /**
     * Like pkMain, it fetches the time machine data first. It returns the controller so a test can
     * drive the lifecycle.
     */
    private ActivityController<TimeMachineActivity> timeMachine() throws InterruptedException {
        TimeMachineActivity.start(host, 1001, ApiClient.getStudentApi()
                .getTimeMachineInfo(App.getAccount().accessToken, 1001).toBlocking().first());
        return Robolectric.buildActivity(TimeMachineActivity.class, started(host, TimeMachineActivity.class)).setup();
    }

    @Test
    public void timeMachineComparesTheIdealScores() throws Exception {
        TimeMachineActivity screen = timeMachine().get();
        RecyclerView scores = (RecyclerView) screen.findViewById(R.id.rv_score);
        // One row per subject; row 0 holds 语文 with the actual score 112.
        assertEquals(3, scores.getChildCount());
        assertEquals("语文", ((TextView) scores.getChildAt(0).findViewById(R.id.tv_subject_name)).getText().toString());
        assertEquals("112", ((TextView) scores.getChildAt(0).findViewById(R.id.tv_score)).getText().toString());

        // No ideal score typed: refused.
        screen.findViewById(R.id.btn_time_machine).performClick();
        assertEquals("请至少填写一科理想分数", ShadowToast.getTextOfLatestToast());

        // 140 in 语文 gives 389.5, which only 390 beats.
        ((EditText) scores.getChildAt(0).findViewById(R.id.et_score)).setText("140");
        screen.findViewById(R.id.btn_time_machine).performClick();
        // Worked numbers: the actual total 361.5 − 112 + 140 gives 389.5. Two totals beat 361.5,
        // giving rank 3. 389.5 passes one of them but not 390, so the rank becomes 2.
        View result = dialog(screen, IdealResultDialog.FRAGMENT_TAG);
        assertEquals("3", ((TextView) result.findViewById(R.id.tv_rank)).getText().toString());
        assertEquals("2", ((TextView) result.findViewById(R.id.tv_ideal_rank)).getText().toString());
        assertEquals("理想总分389.5分，年级排名从第3名升至第2名", ((TextView) result.findViewById(R.id.tv_hint)).getText().toString());
        // The result dialog lists all three subjects again.
        assertEquals(3, ((RecyclerView) result.findViewById(R.id.rv_score)).getAdapter().getItemCount());
    }

    @Test
    public void timeMachineKeepsATypedScoreWithItsSubjectAndDropsALateComparison() throws Exception {
        ActivityController<TimeMachineActivity> controller = timeMachine();
        TimeMachineActivity screen = controller.get();
        RecyclerView scores = (RecyclerView) screen.findViewById(R.id.rv_score);
        // 140 typed for 语文, then its row is reused for 英语.
        RecyclerView.ViewHolder row = scores.getAdapter().createViewHolder(scores, 0);
        scores.getAdapter().bindViewHolder(row, 0);
        ((EditText) row.itemView.findViewById(R.id.et_score)).setText("140");
        scores.getAdapter().bindViewHolder(row, 2);
        screen.findViewById(R.id.btn_time_machine).performClick();
        // The hint matches the one-subject case, so the 140 stayed with 语文 and was not moved to 英语
        // when the row was rebound.
        assertEquals("理想总分389.5分，年级排名从第3名升至第2名",
                ((TextView) dialog(screen, IdealResultDialog.FRAGMENT_TAG).findViewById(R.id.tv_hint)).getText().toString());

        // Left before the comparison arrives (the stand-in answers once it has the lock, after what
        // the closed screen posted has run): no result is shown, nor an error.
        synchronized (TestSupport.server()) {
            // Without the lock the reply could arrive before destroy and open a dialog on a dead
            // screen. With it, the request stays in flight through pause, stop, destroy and the
            // idle.
            screen.findViewById(R.id.btn_time_machine).performClick();
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // settle lets the server answer once the lock is released; no toast may follow from that
        // late reply.
        TestSupport.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

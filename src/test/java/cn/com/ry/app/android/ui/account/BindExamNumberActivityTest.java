/*
 * Covers binding an exam number to a signed-in student. The bind screen is opened as a main-screen
 * view opens it, the phase picker is answered, the name and number are typed and bind is pressed.
 * Results are read from the account held by App, whose status goes from 1 to 2 on success, and
 * from the activity result. When a number matches several exams, the test carries on into the exam
 * chooser and passes its result back to the bind screen by hand.
 */
package cn.com.ry.app.android.ui.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindExamNumberActivityTest {

    /**
     * The bind screen of the current test, which fill sets and the waits poll.
     */
    private BindExamNumberActivity screen;

    /** The seed's student, not yet bound (status 1), signed in. */
    @Before
    public void setUp() {
        TestSupport.server().reset();
        // Sets the first seeded user's "statu" field to 1 before sign-in, so the signed-in account
        // starts unbound.
        TestSupport.server().data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("statu", 1);
        TestSupport.signIn();
    }

    /** Opens the bind screen with the given view of the main screen, picks 高中 and types the name and number. */
    private void fill(int callerViewId, String name, String number) throws InterruptedException {
        // TestSupport.tapOnMain gives the intent that main starts for the given view, so the tests
        // can enter from either place that opens the screen.
        screen = Robolectric.buildActivity(BindExamNumberActivity.class, TestSupport.tapOnMain(callerViewId))
                .setup().get();
        screen.findViewById(R.id.layout_phase).performClick();
        // Returns selection index 1 to the picker that the phase row opened.
        TestSupport.answer(screen, new Intent().putExtra("extra_selection", 1));
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_exam_number)).setText(number);
        // Callers do their own waiting: a malformed number is refused at once with a toast, while
        // a valid one goes to the server.
        screen.findViewById(R.id.btn_bind).performClick();
    }

    @Test
    public void anExamNumberIsBoundFromThePersonalTab() throws Exception {
        fill(R.id.tv_bind, "李明", "20180102");
        TestSupport.idleMainLooperUntil(() -> screen.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, App.getAccount().status);
    }

    @Test
    public void anInvalidExamNumberIsRefused() throws Exception {
        // A number containing a dash fails the screen's format check, so there is no request and
        // the status stays 1.
        fill(R.id.btn_bind_now, "李明", "2018-01");

        assertEquals(screen.getString(R.string.message_valid_sno), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(1, App.getAccount().status);
    }

    @Test
    public void aNumberOfSeveralExamsOffersTheExamsToChooseFrom() throws Exception {
        fill(R.id.btn_bind_now, "王芳", "20180215");
        // This number matches two seeded exams, so the screen starts the chooser for a result
        // instead of finishing.
        TestSupport.idleMainLooperUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        BindExamActivity exams = Robolectric.buildActivity(BindExamActivity.class, started.intent).setup().get();
        ListView list = (ListView) exams.findViewById(R.id.lv_exam);
        assertEquals(2, list.getAdapter().getCount());

        // None of them: the hotline is offered and dialled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Clears earlier starts so that the next one read is the call.
        shadowOf(exams).clearNextStartedActivities();
        exams.findViewById(R.id.btn_none).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(exams).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + exams.getString(R.string.service_hotline), call.getDataString());

        // Checking position 1 and confirming binds that exam, and the account then carries its
        // studentSourceId.
        list.setItemChecked(1, true);
        exams.findViewById(R.id.btn_ok).performClick();
        TestSupport.idleMainLooperUntil(() -> exams.isFinishing());
        assertEquals(5003, App.getAccount().studentSourceId);
        assertEquals(2, App.getAccount().status);

        // Robolectric does not pass results between activities, so the chooser's code is handed
        // back by hand; on RESULT_OK the bind screen also finishes with RESULT_OK.
        shadowOf(screen).receiveResult(started.intent, shadowOf(exams).getResultCode(), null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}

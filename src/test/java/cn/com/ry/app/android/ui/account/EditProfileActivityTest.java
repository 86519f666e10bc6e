/*
 * Follows a newly registered student through the profile form that main asks for. The student is
 * registered and logged in through the API client against the stub server. Main is built, its
 * request for the form is taken, and each picker the form opens is answered by feeding a result
 * back. After submit, the account carries the new name and status 1. Main, given the form's
 * result, finishes and starts a new main.
 */
package cn.com.ry.app.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.api.StudentApi;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.error.ApiClientFactory;
import cn.com.ry.app.android.ui.MainActivity;
import cn.com.ry.app.stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    private static final String PHONE = "13900003333";

    /**
     * Taps a row (0: none, the form opens the next picker itself) and answers the picker it opens
     * with a list choice or a typed text.
     */
    private static void answer(Activity form, int row, String extra, Object value) throws InterruptedException {
        ShadowActivity shadow = shadowOf(form);
        // Row 0 means no tap: after the district answer the form opens the next two pickers by
        // itself, so the helper only waits for them.
        if (row != 0) {
            form.findViewById(row).performClick();
        }
        // The picker starts only after the click has been handled on the looper, so the helper
        // waits for the start request instead of reading it at once.
        TestSupport.idleMainLooperUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // The type of value decides the extra's type: an Integer becomes an int selection index
        // and anything else is cast to a String of typed text.
        Intent result = value instanceof Integer ? new Intent().putExtra(extra, (int) (Integer) value)
                : new Intent().putExtra(extra, (String) value);
        shadow.receiveResult(picker, Activity.RESULT_OK, result);
    }

    @Test
    public void aNewStudentCompletesTheProfileAndReturnsToTheMainScreen() throws Exception {
        ApiServer server = TestSupport.server();
        server.reset();
        StudentApi api = ApiClient.getStudentApi();
        // Register and login must send the same encoded string, so the password is encoded once
        // and reused.
        String password = ApiClientFactory.encodeParam("xuexi2019");
        api.sendVerifyCode(PHONE, PHONE, 1).toBlocking().first();
        // The code has to be requested before registering, and lastVerifyCode reads the one the
        // stub server recorded for this phone.
        api.register(PHONE, password, 1, "", server.lastVerifyCode(PHONE)).toBlocking().first();
        App.setAccount(api.login(PHONE, password).toBlocking().first().user);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main starts the form for a result on an incomplete profile, and the request intent is
        // kept so the result can be handed back later.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        EditProfileActivity form = Robolectric.buildActivity(EditProfileActivity.class, request).setup().get();
        answer(form, R.id.layout_name, "extra_input", "王小明");
        answer(form, R.id.layout_gender, "extra_selection", 1);
        answer(form, R.id.layout_district, "extra_selection", 0);
        answer(form, 0, "extra_selection", 0);
        answer(form, 0, "extra_selection", 0);
        answer(form, R.id.layout_school, "extra_input", "杭州市第一中学");
        answer(form, R.id.layout_grade, "extra_selection", 0);
        answer(form, R.id.layout_class, "extra_input", "高一(3)班");
        form.findViewById(R.id.btn_submit).performClick();
        TestSupport.idleMainLooperUntil(() -> form.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("王小明", App.getAccount().studentName);
        assertEquals(1, App.getAccount().status);
        // Handing RESULT_OK back makes main finish and start a new MainActivity.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

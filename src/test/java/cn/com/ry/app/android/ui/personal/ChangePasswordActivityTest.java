/*
 * Tests changing the password from the profile screen; submit() fills the old, new and
 * confirmation fields and taps complete. A matching pair finishes the screen and replaces the
 * account's access token with a new one that the server accepts, and the new password then signs
 * in. A mismatch shows a toast, keeps the screen open and leaves the old password working.
 */
package cn.com.ry.app.android.ui.personal;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.error.ApiClientFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private ChangePasswordActivity screen;

    /** The profile's password row, as the user reaches it from the personal tab. */
    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        TestSupport.signIn();
        PersonalProfileActivity profile = Robolectric.buildActivity(PersonalProfileActivity.class,
                TestSupport.tapOnMain(R.id.layout_profile)).setup().get();
        profile.findViewById(R.id.layout_password).performClick();
        screen = TestSupport.next(profile, ChangePasswordActivity.class);
    }

    private void submit(String old, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.et_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_confirm_new_password)).setText(confirm);
        screen.findViewById(R.id.btn_complete).performClick();
    }

    /**
     * Signs in straight through the API, with the password passed through
     * ApiClientFactory.encodeParam, and returns whether the reply reports success.
     */
    private static boolean signsIn(String password) {
        return ApiClient.getStudentApi().login(TestSupport.STUDENT, ApiClientFactory.encodeParam(password))
                .toBlocking().first().isSuccess();
    }

    @Test
    public void theNewPasswordIsSetAndItsTokenKept() throws Exception {
        // Keeps the token from before the change, to show afterwards that a different token
        // replaced it and that the new one still fetches user info.
        String oldToken = App.getAccount().accessToken;
        submit(TestSupport.PASSWORD, "xuexi2020", "xuexi2020");
        TestSupport.idleMainLooperUntil(() -> screen.isFinishing());

        assertTrue(screen.isFinishing());
        String token = App.getAccount().accessToken;
        assertFalse(token.equals(oldToken));
        assertTrue(ApiClient.getStudentApi().getUserInfo(token).toBlocking().first().isSuccess());
        assertTrue(signsIn("xuexi2020"));
    }

    @Test
    public void newPasswordsThatDoNotMatchAreRefused() {
        submit(TestSupport.PASSWORD, "xuexi2020", "xuexi2021");

        // The toast is read without idling the looper, so the mismatch is refused at once on the
        // click.
        assertEquals(screen.getString(R.string.message_diffent_confirm_password), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(signsIn(TestSupport.PASSWORD));
    }
}

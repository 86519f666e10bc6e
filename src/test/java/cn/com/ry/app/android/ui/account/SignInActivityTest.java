/*
 * Covers the account screens that share SignInActivity: sign-in, sign-up and password reset. Each
 * is reached the way the app reaches it, either through SignInActivity.start or through a link on
 * the sign-in screen that starts another SignInActivity as a form. Each form is filled through its
 * EditTexts and submitted. It is then judged by the intent started when it finishes and by the
 * account App holds. Before every test the stub server is reset and the account cleared, and
 * verification codes are read back from the server. The last test covers a replaced access token,
 * which clears the account and restarts at sign-in.
 */
package cn.com.ry.app.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.ui.MainActivity;
import cn.com.ry.app.stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    private static final String NEW_PHONE = "13900002222";

    /**
     * Reset in setUp so that codes and accounts from earlier tests do not leak in.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.reset();
        // Clears the account so every test starts signed out.
        App.setAccount(null);
    }

    /** Sign-in as ErrorHandler, PushReceiver and the others open it. */
    private static SignInActivity startSignIn() {
        // Called with the application context, so the intent lands in the application's queue of
        // starts and not in an activity's.
        SignInActivity.start(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    /** The form the sign-in screen's link opens. */
    private static SignInActivity openForm(SignInActivity signIn, int link) {
        signIn.findViewById(link).performClick();
        // The link starts another SignInActivity, so the form is the same class built from that
        // intent.
        return Robolectric.buildActivity(SignInActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the form's button and waits for the main screen. */
    private static Intent submitUntilMain(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_submit).performClick();
        // Submission goes through the stub server asynchronously and the form finishes only on
        // success, so waiting for it to finish avoids a fixed sleep; the intent read afterwards is
        // the main screen.
        TestSupport.idleMainLooperUntil(() -> activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signInStoresTheAccountAndOpensMain() throws Exception {
        SignInActivity signIn = startSignIn();
        type(signIn, R.id.et_username, TestSupport.STUDENT);
        type(signIn, R.id.et_password, TestSupport.PASSWORD);

        Intent next = submitUntilMain(signIn);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // This extra tells main that it was opened from sign-in.
        assertTrue(next.getBooleanExtra("extra_is_sign_in", false));
        assertEquals("李明", App.getAccount().studentName);
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
        SignInActivity signIn = startSignIn();
        type(signIn, R.id.et_username, TestSupport.STUDENT);
        // With the password empty, the form refuses before any request and shows the password hint
        // as a toast.
        signIn.findViewById(R.id.btn_submit).performClick();
        assertEquals(signIn.getString(R.string.hint_input_password), ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.et_password, "wrong1");
        signIn.findViewById(R.id.btn_submit).performClick();
        // With both fields filled a request is made, so the refusal arrives later and the test
        // waits for that toast.
        TestSupport.idleMainLooperUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());
        // A refused sign-in leaves no account stored.
        assertNull(App.getAccount());
    }

    @Test
    public void signUpWithTheTextedCodeOpensMainWhichAsksToCompleteTheProfile() throws Exception {
        SignInActivity signUp = openForm(startSignIn(), R.id.tv_sign_up);
        type(signUp, R.id.et_phone_number, NEW_PHONE);
        signUp.findViewById(R.id.btn_send_verify_code).performClick();
        // lastVerifyCode stays null until the stub server has recorded a code for this phone,
        // which happens asynchronously.
        TestSupport.idleMainLooperUntil(() -> server.lastVerifyCode(NEW_PHONE) != null);
        type(signUp, R.id.et_verify_code, server.lastVerifyCode(NEW_PHONE));
        type(signUp, R.id.et_password, "xuexi2019");

        Intent next = submitUntilMain(signUp);
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        assertEquals(NEW_PHONE, App.getAccount().userName);
        // The new account has no profile yet, so main asks for one by starting EditProfileActivity
        // for a result.
        Intent completeSignUp = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditProfileActivity.class.getName(), completeSignUp.getComponent().getClassName());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() throws Exception {
        SignInActivity retrieve = openForm(startSignIn(), R.id.tv_retrieve_password);
        type(retrieve, R.id.et_username, TestSupport.STUDENT);
        // The same value goes into both fields, and the code is then looked up under it.
        type(retrieve, R.id.et_phone_number, TestSupport.STUDENT);
        retrieve.findViewById(R.id.btn_send_verify_code).performClick();
        TestSupport.idleMainLooperUntil(() -> server.lastVerifyCode(TestSupport.STUDENT) != null);
        type(retrieve, R.id.et_verify_code, server.lastVerifyCode(TestSupport.STUDENT));
        type(retrieve, R.id.et_password, "newpass1");

        assertEquals(MainActivity.class.getName(), submitUntilMain(retrieve).getComponent().getClassName());
        assertEquals("李明", App.getAccount().studentName);
    }

    @Test
    public void aReplacedTokenAnswers31001WhichClearsTheAccountAndOpensSignIn() throws Exception {
        // Two sign-ins give two tokens, and putting the first one back into the current account
        // makes the next request use a token the server has already replaced.
        TestSupport.signIn();
        String replaced = App.getAccount().accessToken;
        TestSupport.signIn();
        App.getAccount().accessToken = replaced;

        // Main's first request carries the replaced token, and the error handling then clears the
        // account and starts sign-in.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleMainLooperUntil(() -> App.getAccount() == null);

        assertNull(App.getAccount());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK makes sign-in replace every screen beneath it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}

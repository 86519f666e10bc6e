/*
 * Drives the student API client end to end against the ApiServer that TestSupport hands out:
 * sending a verification code, registering with it, signing in and reading the user back. Each
 * test resets that server first, so accounts, codes and sessions from other tests never carry
 * over. Passwords go out already passed through ApiClientFactory.encodeParam. Every Observable
 * call is made synchronous with toBlocking().first(), so each step finishes before the next
 * assertion runs.
 */
package cn.com.ry.app.android.api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.api.response.AccessTokenResponse;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.error.ApiClientFactory;
import cn.com.ry.app.stub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A new account's round trip through ApiClient against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountRoundTripTest {

    private static final String PHONE = "13900001111";
    /**
     * Register and login both send this same encoded text, so the sign-in in the first test only
     * matches because the two calls agree on it.
     */
    private final String password = ApiClientFactory.encodeParam("xuexi2019");
    private ApiServer server;
    private StudentApi api;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The server is shared across tests, so without this reset a phone registered by an
        // earlier test would already exist here.
        server.reset();
        api = ApiClient.getStudentApi();
    }

    @Test
    public void registerWithTheSentCodeThenSignInAndReadTheUser() {
        assertTrue(api.sendVerifyCode(PHONE, PHONE, 1).toBlocking().first().isSuccess());
        // lastVerifyCode reads back the code issued by the sendVerifyCode call just above, so that
        // call has to come first.
        AccessTokenResponse registered = api.register(PHONE, password, 1, "", server.lastVerifyCode(PHONE))
                .toBlocking().first();
        assertTrue(registered.isSuccess());

        UserResponse signedIn = api.login(PHONE, password).toBlocking().first();
        assertTrue(signedIn.isSuccess());
        // Storing the signed-in user makes App.getAccount() below return it, along with the access
        // token that getUserInfo needs.
        App.setAccount(signedIn.user);

        UserResponse info = api.getUserInfo(App.getAccount().accessToken).toBlocking().first();
        // "10000" is the result code that isSuccess treats as success, as ApiClientFactoryTest
        // also shows.
        assertEquals("10000", info.resultCode);
        assertEquals(PHONE, info.user.userName);
        assertEquals(0, info.user.status);
    }

    @Test
    public void aWrongCodeIsRefused() {
        api.sendVerifyCode(PHONE, PHONE, 1).toBlocking().first();
        // Picks a code that always differs from the issued one: if the server sent 000000 the test
        // uses 111111, otherwise it uses 000000.
        String wrong = server.lastVerifyCode(PHONE).equals("000000") ? "111111" : "000000";

        AccessTokenResponse registered = api.register(PHONE, password, 1, "", wrong).toBlocking().first();

        // The refusal comes back as code 30003, and the null user on the following login shows
        // that no account was created.
        assertEquals("30003", registered.resultCode);
        assertNull(api.login(PHONE, password).toBlocking().first().user);
    }

    @Test
    public void aSecondSignInEndsTheFirstSession() {
        // Each TestSupport.signIn call yields its own access token.
        String first = TestSupport.signIn().accessToken;
        String second = TestSupport.signIn().accessToken;

        // The older token now gets 31001, the same code the server uses for "sign in again", so
        // only the newest session stays valid.
        assertEquals("31001", api.getUserInfo(first).toBlocking().first().resultCode);
        UserResponse info = api.getUserInfo(second).toBlocking().first();
        assertEquals("李明", info.user.studentName);
        assertEquals(2, info.user.status);
        // signIn also stores the account in App, and the last call wins.
        assertEquals(second, App.getAccount().accessToken);
    }
}

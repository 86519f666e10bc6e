/*
 * Checks under Robolectric that App's start-up fills DeviceInfo.platformInfo. It also checks that
 * App.setAccount writes the account to storage, where UserInfo.load reads it back, and that
 * setting null clears both the stored and the cached account.
 */
package cn.com.ry.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.ry.app.android.api.DeviceInfo;
import cn.com.ry.app.android.model.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void onCreateRunsThroughItsSdkCalls() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // DeviceInfo.init ran: the platform string sent with every request is complete.
        assertTrue(DeviceInfo.platformInfo.startsWith("platform=Android&version=1.4.3&"));
        assertFalse(DeviceInfo.platformInfo.contains("null"));
    }

    @Test
    public void accountIsSavedLoadedAndCleared() {
        // The JSON uses the keys uid and statu, and the assertions below show that statu ends up
        // in status.
        UserInfo user = UserInfo.fromJson("{\"access_token\":\"t1\",\"uid\":7,\"unm\":\"student\",\"statu\":2}");
        App.setAccount(user);
        // Read back from storage, not from the cached object.
        UserInfo loaded = UserInfo.load(RuntimeEnvironment.getApplication());
        assertEquals("t1", loaded.accessToken);
        assertEquals(7, loaded.uid);
        assertEquals(2, loaded.status);
        assertTrue(UserInfo.isValid(App.getAccount()));

        App.setAccount(null);
        // setAccount(null) removes the stored account as well as the cached one.
        assertNull(UserInfo.load(RuntimeEnvironment.getApplication()));
        assertNull(App.getAccount());
        assertFalse(UserInfo.isValid(App.getAccount()));
    }
}

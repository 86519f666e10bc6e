package cn.com.ry.app.android;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.error.ApiClientFactory;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.stub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the screens' tests share: the stand-in API server (stubs/api-server) and a wait for replies
 * that RxJava delivers on the main looper.
 */
public final class TestSupport {

    /** The seed's student (stubs/api-server/seed.json) and the password the seed keeps for it. */
    public static final String STUDENT = "13812345678";
    public static final String PASSWORD = "abc123";

    private static ApiServer server;

    private TestSupport() {
    }

    /**
     * The stand-in of this classloader (Robolectric gives each sandbox its own), started on first
     * use, and api.base.url pointed at it. Call it before anything touches ApiClient, which reads
     * the setting once. Its store lives on between tests: call reset() in tests that change data.
     */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start();
        }
        System.setProperty("api.base.url", server.url("/api/").toString());
        return server;
    }

    /**
     * Signs the seed's student in through the app's login call and keeps the account in App. Replies
     * still on their way to an earlier test's screens are delivered first, so that none of them
     * (a refreshed user with the token this login replaces, say) lands after it.
     */
    public static UserInfo signIn() {
        server();
        settle();
        UserResponse response = ApiClient.getStudentApi()
                .login(STUDENT, ApiClientFactory.encodeParam(PASSWORD)).toBlocking().first();
        App.setAccount(response.user);
        return response.user;
    }

    /** Waits until the app's HTTP client has no call running, then runs what their replies posted. */
    private static void settle() {
        try {
            Field field = ApiClient.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) ((Retrofit) field.get(null)).callFactory()).dispatcher();
            idleMainLooperUntil(() -> calls.runningCallsCount() == 0);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done is true or 10 s have passed. */
    public static void idleMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > deadline) {
                break;
            }
            Thread.sleep(10);
        }
    }

    /** Taps view and returns the class name of the screen that the tap starts, once started. */
    public static String open(View view) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        view.performClick();
        idleMainLooperUntil(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity().getComponent().getClassName();
    }

    /** The fragment of the given class that activity holds (a main-screen tab, say), or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}

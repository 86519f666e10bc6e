/*
 * Shared helpers for Robolectric tests of the app's screens. server() starts one ApiServer per
 * classloader and points the base URL properties at it, and signIn logs the seed's student in
 * through the real API client. Every wait goes through idleMainLooperUntil, which runs the main
 * looper in 10 ms steps for at most 10 s, because replies come from other threads and are posted
 * to the main looper. settle, open, started, answer and rows build on it. The remaining helpers
 * reach into screens: started activities, the pull-to-refresh list, the web view and its
 * JavaScript bridge, and fragments.
 */
package cn.com.ry.app.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import in.srain.cube.views.ptr.PtrFrameLayout;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.error.ApiClientFactory;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.MainActivity;
import cn.com.ry.app.stub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screens' tests share: the stand-in API server (stubs/api-server), a wait for replies
 * that RxJava delivers on the main looper, and the steps from one screen to the next.
 */
public final class TestSupport {

    /** The seed's student (stubs/api-server/seed.json) and the password the seed keeps for it. */
    public static final String STUDENT = "13812345678";
    public static final String PASSWORD = "abc123";

    /**
     * A static field, so each sandbox classloader has its own copy and starts its own server. It
     * is guarded by server()'s lock.
     */
    private static ApiServer server;

    private TestSupport() {
    }

    /**
     * The stand-in of this classloader (Robolectric gives each sandbox its own), started on first
     * use, and api.base.url and shop.base.url pointed at it. Call it before anything touches
     * ApiClient, which reads the settings once. Its store lives on between tests: call reset() in
     * tests that change data.
     */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start();
        }
        // System properties are shared by every sandbox while each sandbox has its own server, so
        // the properties are set on every call and not only the first.
        System.setProperty("api.base.url", server.url("/api/").toString());
        System.setProperty("shop.base.url", server.url("/").toString());
        return server;
    }

    /**
     * Signs the seed's student in through the app's login call and keeps the account in App. Replies
     * still on their way to an earlier test's screens are delivered first, so that none of them
     * (a refreshed user with the token this login replaces, say) lands after it.
     */
    public static UserInfo signIn() {
        // Called first so the API client, which reads the settings once, sees this sandbox's URLs.
        server();
        settle();
        UserResponse response = ApiClient.getStudentApi()
                .login(STUDENT, ApiClientFactory.encodeParam(PASSWORD)).toBlocking().first();
        // setAccount stores the account as well as caching it, as AppTest checks.
        App.setAccount(response.user);
        return response.user;
    }

    /**
     * Runs what replies post on the main looper until the app's HTTP client has had no call running
     * for 100 ms (a call an earlier test's screen asked for may start a moment late). A test calls it
     * to see what a closed screen's replies would still do.
     */
    public static void settle() {
        try {
            // get(null) works only because retrofit is a static field.
            Field field = ApiClient.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            // The dispatcher of the OkHttpClient behind Retrofit counts the calls in flight. The
            // cast fails if the call factory is some other type.
            Dispatcher calls = ((OkHttpClient) ((Retrofit) field.get(null)).callFactory()).dispatcher();
            // A one-element array so the lambda can update it. If a call runs until 40 ms,
            // quietSince moves to about 40 and the wait ends near 140 ms. With no call at all, it
            // ends after about 100 ms.
            long[] quietSince = {System.currentTimeMillis()};
            idleMainLooperUntil(() -> {
                if (calls.runningCallsCount() > 0) {
                    quietSince[0] = System.currentTimeMillis();
                }
                return System.currentTimeMillis() - quietSince[0] >= 100;
            });
            // One more idle runs whatever the last reply posted after the wait ended.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException | InterruptedException e) {
            // Reflection failures and interrupts are rethrown unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done is true or 10 s have passed. */
    public static void idleMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        // done is checked before the first idle, so a condition that is already true runs nothing.
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            // A timeout is silent, and the caller's next assertion or null dereference is what
            // fails.
            if (done.getAsBoolean() || System.currentTimeMillis() > deadline) {
                break;
            }
            // The 10 ms sleep lets worker threads finish and post their replies before the next
            // idle.
            Thread.sleep(10);
        }
    }

    /** Taps view and returns the class name of the screen that the tap starts, once started. */
    public static String open(View view) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        view.performClick();
        // If nothing starts within 10 s, getNextStartedActivity returns null and the next line
        // throws NullPointerException.
        idleMainLooperUntil(() -> app.peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so a second open() waits for a new start.
        return app.getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits until from has started an activity, checks that it is of class expected and returns its intent. */
    public static Intent started(Activity from, Class<?> expected) throws InterruptedException {
        idleMainLooperUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compared by class name, so a wrong screen fails here with both names in the message.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen of class type that caller has started (see started), set up. */
    public static <T extends Activity> T next(Activity caller, Class<T> type) throws InterruptedException {
        // The new activity receives the intent its caller started, extras included.
        return Robolectric.buildActivity(type, started(caller, type)).setup().get();
    }

    /** Opens the main screen, taps a view of one of its tabs and returns the intent of the screen it starts. */
    public static Intent tapOnMain(int viewId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idles once so the tabs are built before the tap. Nothing waits after the tap, so a start
        // that happens later is missed and null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(viewId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Waits for the screen the activity starts for a result, then answers it with RESULT_OK and data. */
    public static ShadowActivity.IntentForResult answer(Activity activity, Intent data) throws InterruptedException {
        ShadowActivity.IntentForResult started;
        do {    // a plain start (request code -1) is listed here too
            idleMainLooperUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started.requestCode < 0);
        // receiveResult delivers onActivityResult to the activity with the request code found,
        // RESULT_OK and data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started;
    }

    /**
     * Makes the pull-to-refresh header under root (or root itself) close at once: Robolectric's
     * clock stands still while a task runs, so a header that scrolls over time would never get there.
     */
    public static void closeHeaderAtOnce(View root) {
        PtrFrameLayout ptr = (PtrFrameLayout) root.findViewById(R.id.layout_ptr);
        // Setting both close durations to 0 makes the header close in a single step.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
    }

    /**
     * Waits until the pull-to-refresh list of screen, which refreshes itself 150 ms after it opens,
     * holds count rows beside its load-more footer, and returns it. A refresh ends with its reply.
     */
    public static ListView rows(Activity screen, int count) throws InterruptedException {
        PtrFrameLayout ptr = (PtrFrameLayout) screen.findViewById(R.id.layout_ptr);
        closeHeaderAtOnce(ptr);
        // A minimum loading time of 0 lets a refresh end as soon as its reply arrives.
        ptr.setLoadingMinTime(0);
        final ListView list = (ListView) screen.findViewById(R.id.lv_ptr);
        // 200 ms on the looper clock passes the first refresh's 150 ms delay, so the refresh has
        // started before the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The load-more footer counts in getCount, so it is subtracted. For example, 10 rows plus
        // one footer give a getCount of 11.
        idleMainLooperUntil(() -> list.getCount() - list.getFooterViewsCount() == count);
        // Asserted again because idleMainLooperUntil ends silently after 10 s.
        assertEquals(count, list.getCount() - list.getFooterViewsCount());
        return list;
    }

    /** The web view of a web screen (its layout_webview). */
    public static WebView webView(Activity screen) {
        // The WebView is taken as the first child of layout_webview. Any other first child fails
        // the cast.
        return (WebView) ((ViewGroup) screen.findViewById(R.id.layout_webview)).getChildAt(0);
    }

    /** Calls a method of the screen's androidJS bridge, as its page's script does. */
    public static Object callPage(Activity screen, String method, String... args) throws Exception {
        Object bridge = shadowOf(webView(screen)).getJavascriptInterface("androidJS");
        Class<?>[] types = new Class<?>[args.length];
        // Every argument is a String, so the method is found by name and by the number of String
        // parameters.
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // setAccessible lets the call go through when the bridge's class is not public.
        m.setAccessible(true);
        return m.invoke(bridge, (Object[]) args);
    }

    /** The request of an image or script of a web page (not of the page itself). */
    public static WebResourceRequest partOfPage() {
        return new WebResourceRequest() {
            // A file asset URL with isForMainFrame false, so code that treats page loads and part
            // loads differently takes the part path.
            public Uri getUrl() { return Uri.parse("file:///android_asset/missing.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The page that the screen's web view last loaded, as the server gives it. */
    public static String servedPage(Activity screen) throws IOException {
        // The last loaded URL is fetched again with a new OkHttpClient, so the result is what the
        // server returns now, not what the web view rendered.
        Request request = new Request.Builder().url(shadowOf(webView(screen)).getLastLoadedUrl()).build();
        // try-with-resources closes the response and its body.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The fragment of the given class that activity holds (a main-screen tab, say), or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // A null key skips the argument check, so the first fragment of the class is returned.
        return fragment(activity, type, null, 0);
    }

    /**
     * The fragment of the given class that activity holds whose int argument key is value (a pager's
     * page, say), or null. A null key takes any.
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, String key, int value) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments are checked in the manager's order and the first match is returned. With a
            // non-null key, a matching-class fragment that has no arguments throws
            // NullPointerException.
            if (type.isInstance(fragment) && (key == null || fragment.getArguments().getInt(key) == value)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}

package cn.com.ry.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.com.ry.app.android.TestSupport;

import static org.robolectric.Shadows.shadowOf;

/** What a user does to reach and answer this area's screens, for their tests. */
public final class ScreenSteps {

    private ScreenSteps() {
    }

    /** Opens the main screen, taps a view of one of its tabs and returns the intent of the screen it starts. */
    public static Intent tapOnMain(int viewId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(viewId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Waits for the screen the activity starts for a result, then answers it with RESULT_OK and data. */
    public static ShadowActivity.IntentForResult answer(Activity activity, Intent data) throws InterruptedException {
        ShadowActivity.IntentForResult started;
        do {    // a plain start (request code -1) is listed here too
            TestSupport.idleMainLooperUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started.requestCode < 0);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started;
    }
}

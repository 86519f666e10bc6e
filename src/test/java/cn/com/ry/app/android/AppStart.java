/*
 * Walks the app from its launcher intent to the signed-in main screen under Robolectric, inside
 * one test method. Each turn of the loop builds the activity that the last intent names and
 * prepares the screen: the guide page, the sign-in fields or the report pager. It then saves a
 * screenshot, taps the button that moves on and waits for the next started activity. The walk ends
 * on the signed-in main screen, or when no screen starts within the wait. A counter shared with
 * screenshot numbers the images in order.
 */
package cn.com.ry.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import cn.com.ry.app.android.ui.LauncherActivity;
import cn.com.ry.app.android.ui.MainActivity;
import cn.com.ry.app.android.ui.UserGuideActivity;
import cn.com.ry.app.android.ui.account.SignInActivity;

/**
 * The program's start (README, "Start"), not a test: it starts the API stand-in with its seed,
 * points the app at it and launches LauncherActivity as the launcher does. It then follows every
 * screen the app starts, signing in as the seed's student through the sign-in screen's views, until
 * the main screen shows its home tab, and saves a screenshot of each screen under
 * target/screenshots/start/. Surefire's default includes leave it out; run it with
 * {@code mvn -B -ntp test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Raised before each file name is built, so images are numbered from 1 in the order the
     * screens appear.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // TestSupport.server() starts the server and sets the base URL properties before any
        // screen touches the API client.
        System.out.println("API stand-in: " + TestSupport.server().url("/api/"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        while (intent != null) {
            // The intent names its target class only as a string, so the class is loaded by name.
            // asSubclass throws ClassCastException if that class is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so the
            // screen's first requests go out here.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // A MainActivity reached before sign-in has no account, so it is handled as an
            // ordinary screen and does not end the walk.
            boolean home = activity instanceof MainActivity && App.getAccount() != null;
            // Each screen is prepared before its screenshot, so the picture shows what the tap
            // will act on. The guide pager jumps to index 3 without animation, and the sign-in
            // fields get the seed's number and password.
            if (activity instanceof UserGuideActivity) {
                ((ViewPager) activity.findViewById(R.id.vp_guide)).setCurrentItem(3, false);
            } else if (activity instanceof SignInActivity) {
                ((EditText) activity.findViewById(R.id.et_username)).setText(TestSupport.STUDENT);
                ((EditText) activity.findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
            } else if (home) {
                ViewPager reports = (ViewPager) activity.findViewById(R.id.vp_report);
                // The screenshot waits until the report pager has an adapter, for at most the 10 s
                // limit of idleMainLooperUntil.
                TestSupport.idleMainLooperUntil(() -> reports.getAdapter() != null);
            }
            screenshot(activity);
            if (home) {
                // The only way the walk ends successfully. Nothing is asserted along the way.
                return;
            } else if (activity instanceof UserGuideActivity) {
                activity.findViewById(R.id.btn_start).performClick();
            } else if (activity instanceof SignInActivity) {
                activity.findViewById(R.id.btn_submit).performClick();
            }
            // The loading screen moves on after its 2 s splash, the others at once or on a reply.
            TestSupport.idleMainLooperUntil(() -> app.peekNextStartedActivity() != null);
            // getNextStartedActivity removes the intent from the queue, so the next turn waits for
            // a new start. If the wait timed out, it returns null and the loop ends.
            intent = app.getNextStartedActivity();
        }
    }

    /** Draws the screen's window as a 720x1280 picture and prints where it went. */
    private void screenshot(Activity activity) throws Exception {
        // Pending main-looper work runs first so the view tree is current before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // 720x1280 pixels at xhdpi, 2 px per dp, matches the 360x640 dp screen set in @Config.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, for example
        // target/screenshots/start/1-LauncherActivity.png.
        File out = new File("target/screenshots/start/" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen " + shots + ": " + activity.getClass().getSimpleName() + " -> " + out.getAbsolutePath());
    }
}

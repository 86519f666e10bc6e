package cn.com.ry.app.android.ui.personal;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.ry.app.android.ui.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/** The personal tab as the user reaches it: the main screen, then a tap on one of its rows. */
public final class PersonalTab {

    private PersonalTab() {
    }

    /** Taps the row and returns the intent of the screen it starts. */
    public static Intent tap(int rowId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(rowId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}

/*
 * Shows a short toast from a string resource or from text, and returns the Toast so the caller can
 * keep or cancel it.
 */
package cn.com.ry.app.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static Toast show(Context context, int resId) {
        return show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static Toast show(Context context, String text) {
        return show(context, text, Toast.LENGTH_SHORT);
    }

    @SuppressWarnings("UnusedReturnValue")
    private static Toast show(Context context, String text, int duration) {
        // With a null context nothing is shown and null is returned, so the String overload's
        // result may be null.
        if (context == null) {
            return null;
        }
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }
}

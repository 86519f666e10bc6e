/*
 * Two static lookups on a context's resources: a dimension resource as whole pixels, and the
 * display size.
 */
package cn.com.ry.app.common.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ResourceUtils {

    /**
     * The dimension is converted to pixels at the context's density and rounded to an int.
     */
    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * The display size in pixels: x is the width, y the height.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}

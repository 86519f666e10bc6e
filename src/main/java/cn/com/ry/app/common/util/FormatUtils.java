/*
 * Formats numbers for display: floats with at most two decimals, and fraction strings as
 * percentages through the format_percent resource.
 */
package cn.com.ry.app.common.util;

import android.content.Context;

import cn.com.ry.app.common.R;

import java.text.DecimalFormat;

public class FormatUtils {
    /**
     * '#' digits drop trailing zeros, so 3.10 becomes "3.1" and 2.0 becomes "2". DecimalFormat
     * rounds half-even by default.
     */
    private static final DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("#.##");
    private static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("#.#");

    public static String formatFloat(float value) {
        return TWO_DECIMAL_FORMAT.format(value);
    }

    /**
     * rate is a fraction: "0.1234" is multiplied to 12.34 and shown as "12.3". Text that does not
     * parse as a number is shown as 0.
     */
    public static String formatPercent(Context context, String rate) {
        float fraction = 0;
        try {
            fraction = Float.parseFloat(rate);
        } catch (NumberFormatException e) {
            // Ignore
        }
        return context.getString(R.string.format_percent, ONE_DECIMAL_FORMAT.format(fraction * 100.0));
    }
}

/*
 * Date helpers: fixed-pattern formatters, conversion between epoch milliseconds, Date and
 * Calendar, and a check for whether one instant falls on an earlier calendar day than another.
 */
package cn.com.ry.app.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * The formatters use US locale so digits and separators do not vary with device language. They
     * are shared static instances.
     */
    public static final DateFormat DOT_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
    public static final DateFormat DASH_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final DateFormat DOT_MONTH_DAY_FORMAT = new SimpleDateFormat("MM.dd", Locale.US);
    public static final DateFormat DASH_MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd", Locale.US);
    public static final DateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy", Locale.US);

    public static String formatMillis(long millis, DateFormat dateFormat) {
        return formatDate(toDate(millis), dateFormat);
    }

    public static String formatDate(Date date, DateFormat dateFormat) {
        // Resets the given format to the device's current default zone on every call, so a shared
        // formatter follows zone changes.
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(date);
    }

    public static Date createDate(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        // The month is zero-based as in Calendar (0 is January). Hour, minute, second and
        // millisecond keep the current time of day because only year, month and day are set.
        calendar.set(year, month, date);
        return calendar.getTime();
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    /**
     * Compares era, then year, then day of year, ignoring time of day. Day 365 of one year against
     * day 1 of the next returns true through the year check. Two instants on the same day return
     * false.
     */
    public static boolean isBeforeDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }

        if (cal1.get(Calendar.ERA) < cal2.get(Calendar.ERA))
            return true;
        if (cal1.get(Calendar.ERA) > cal2.get(Calendar.ERA))
            return false;
        if (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR))
            return true;
        if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR))
            return false;
        if (cal1.get(Calendar.DAY_OF_YEAR) < cal2.get(Calendar.DAY_OF_YEAR))
            return true;

        return false;
    }

    public static boolean isDateBefore(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }

        // Both Dates are read in the default time zone, which decides which calendar day each one
        // falls on.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isBeforeDay(cal1, cal2);
    }
}

/*
 * Robolectric tests of the common string, digest, number and date helpers. Each test checks the
 * boundary cases callers rely on: empty versus blank text, phone and student number shapes, random
 * strings, MD5 hex, percent and float formatting, and day-level date comparison.
 */
package cn.com.ry.app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void stringRules() {
        // isEmpty counts only null and "" as empty, while isBlank also treats text made only of
        // whitespace as blank.
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isBlank(" \t"));
        assertFalse(StringUtils.isBlank(" a "));

        // A valid mobile number here is 11 digits starting with 1. A leading 2 or only 10 digits
        // fails, and null gives false instead of throwing.
        assertTrue(StringUtils.isMobile("13812345678"));
        assertFalse(StringUtils.isMobile("23812345678"));
        assertFalse(StringUtils.isMobile("1381234567"));
        assertFalse(StringUtils.isMobile(null));

        assertTrue(StringUtils.isValidStudentNumber("2018A001"));
        assertFalse(StringUtils.isValidStudentNumber("12 34"));
        assertFalse(StringUtils.isValidStudentNumber("123"));

        String nonce = StringUtils.randomString(8);
        assertTrue(nonce.matches("[0-9A-Za-z]{8}"));
        assertNotEquals(nonce, StringUtils.randomString(8));
        // 'a' gives 61, and U+4E00 encoded as UTF-8 begins with the byte e4. So the hex is built
        // from the UTF-8 bytes and not from the chars, which would give 4e00.
        assertEquals("61e4", StringUtils.toHexString("a\u4e00").substring(0, 4));
    }

    @Test
    public void digestIsMd5Hex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.encrypt("abc"));
    }

    @Test
    public void percentAndFloatFormats() {
        // The rate is multiplied by 100, so 0.125 becomes 12.5%.
        assertEquals("12.5%", FormatUtils.formatPercent(RuntimeEnvironment.getApplication(), "0.125"));
        // A rate that does not parse shows as 0.
        assertEquals("0%", FormatUtils.formatPercent(RuntimeEnvironment.getApplication(), "--"));
        // At most two decimals are kept, and whole numbers drop the decimal part: 3.14159 gives
        // 3.14 and 90 gives 90.
        assertEquals("3.14", FormatUtils.formatFloat(3.14159f));
        assertEquals("90", FormatUtils.formatFloat(90f));
    }

    @Test
    public void dayComparisonIgnoresTheTimeOfDay() {
        Calendar evening = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        evening.set(2020, Calendar.DECEMBER, 31, 23, 0);
        Calendar morning = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        morning.set(2021, Calendar.JANUARY, 1, 1, 0);
        Calendar sameDay = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        sameDay.set(2020, Calendar.DECEMBER, 31, 1, 0);

        // All three calendars are in UTC, so only the day counts. 23:00 on 31 December is before
        // 01:00 on 1 January, while 01:00 and 23:00 on the same day are not before each other.
        assertTrue(DateUtils.isBeforeDay(evening, morning));
        assertFalse(DateUtils.isBeforeDay(morning, evening));
        assertFalse(DateUtils.isBeforeDay(sameDay, evening));
        assertEquals("2021.01.01", DateUtils.formatMillis(
                DateUtils.createDate(2021, Calendar.JANUARY, 1).getTime(), DateUtils.DOT_DATE_FORMAT));
    }

    @Test(expected = IllegalArgumentException.class)
    public void dayComparisonRefusesNull() {
        DateUtils.isBeforeDay(null, Calendar.getInstance());
    }
}

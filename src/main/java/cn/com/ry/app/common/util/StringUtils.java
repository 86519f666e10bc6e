/*
 * Static string helpers: emptiness and blankness tests, whole-string pattern checks for a phone
 * number and an exam number, random letter-and-digit strings drawn from one shared SecureRandom,
 * and UTF-8 hex encoding.
 */
package cn.com.ry.app.common.util;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Random;

public class StringUtils {
    /**
     * Holds 62 characters, and nextInt(62) picks an index uniformly, so each character is equally
     * likely.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * One instance shared by every call and thread.
     */
    private static final Random random = new SecureRandom();

    /**
     * null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null, "" or only whitespace.
     */
    public static boolean isBlank(String str) {
        // trim drops every character up to U+0020, so a string of spaces and tabs counts as blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String str) {
        // matches requires the whole string to fit, so only a 1 followed by exactly ten digits
        // passes. Twelve digits or a leading + fail.
        return str != null && str.matches("1\\d{10}");
    }

    /**
     * An exam (student) number: 4 to 20 letters or digits.
     */
    public static boolean isValidStudentNumber(String str) {
        return str != null && str.matches("[0-9A-Za-z]{4,20}");
    }

    /**
     * Letters and digits, a new value on every call (used as a request nonce).
     */
    public static String randomString(int length) {
        // A length of 0 gives an empty string. A negative length makes the StringBuilder
        // constructor throw NegativeArraySizeException.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The UTF-8 bytes of str as lower-case hex, two digits a byte.
     */
    public static String toHexString(String str) {
        StringBuilder sb = new StringBuilder();
        for (byte b : str.getBytes(Charset.forName("UTF-8"))) {
            // Each byte gives two digits, so é, which is two UTF-8 bytes, becomes c3a9. A null str
            // throws NullPointerException.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

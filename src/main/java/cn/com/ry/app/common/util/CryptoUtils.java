/*
 * Turns a string into the lower-case hex text of its MD5 digest, through one static method that
 * keeps no state.
 */
package cn.com.ry.app.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {

    /**
     * The MD5 digest of str's UTF-8 bytes as 32 lower-case hex digits. Requests are signed with the
     * digest of the secret followed by the nonce sent beside it, so the server can check both.
     */
    public static String encrypt(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as ff and not as a
                // sign-extended value. %02x pads 10 to 0a, so the 16 digest bytes always give
                // exactly 32 digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}

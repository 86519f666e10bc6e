/*
 * Two stream helpers. One closes any Closeable and tolerates null and close errors. The other
 * pumps an input stream into an output stream through a fixed buffer.
 */
package cn.com.ry.app.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * Accepts null; an error on close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    /**
     * Copies until the end of input and returns the number of bytes copied. Neither stream is
     * closed.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        // Up to 8192 bytes are read at a time. read may fill fewer, and only the n bytes it filled
        // are written and counted.
        byte[] buffer = new byte[8192];
        long count = 0;
        int n;
        // An empty input ends at once and returns 0. An IOException from either stream propagates,
        // and the count so far is lost.
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}

package ij;

import java.io.Closeable;
import java.io.IOException;

/**
 * Quiet closing of streams.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /** Closes closeable, ignoring null and any error on closing. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

package codec;

import android.util.Base64;

/**
 * Base64 helpers for payloads such as avatar images.
 */
public final class Base64Util {

    private Base64Util() {
    }

    /**
     * Decodes standard Base64 text; line breaks and padding are accepted.
     *
     * @throws IllegalArgumentException if the text is not Base64
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /** Standard Base64 of bytes, on one line. */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

package common;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Helpers for files and file names that reach the app from other apps and servers.
 */
public final class FileProviderUtils {

    private FileProviderUtils() {
    }

    /**
     * Decodes percent-escaped text (as in an RFC 5987 {@code filename*} value) with the given
     * charset: every "%XX" is one byte, other characters stand for themselves; "+" is kept. For
     * example "%E4%B8%AD.txt" in UTF-8 gives "中.txt". Returns null when the charset is unknown or
     * an escape is broken.
     */
    public static String decodeText(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            Charset cs = Charset.forName(charset);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(text.length());
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (c == '%') {
                    if (i + 2 >= text.length()) {
                        return null;
                    }
                    int hi = Character.digit(text.charAt(i + 1), 16);
                    int lo = Character.digit(text.charAt(i + 2), 16);
                    if (hi < 0 || lo < 0) {
                        return null;
                    }
                    bytes.write((hi << 4) | lo);
                    i += 3;
                } else {
                    int end = i;
                    while (end < text.length() && text.charAt(end) != '%') {
                        end++;
                    }
                    byte[] plain = text.substring(i, end).getBytes(cs);
                    bytes.write(plain, 0, plain.length);
                    i = end;
                }
            }
            return new String(bytes.toByteArray(), cs);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

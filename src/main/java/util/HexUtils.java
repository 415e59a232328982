package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Byte and stream helpers.
 */
public class HexUtils {

    /**
     * Reads the whole stream as text in the given charset and closes it.
     */
    public static String readStream(InputStream is, String charsetName) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString(charsetName);
        } finally {
            is.close();
        }
    }
}

package checksum;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 checksums of downloaded files.
 */
public final class FileHashUtils {

    private FileHashUtils() {
    }

    /** The file's MD5 as 32 lower-case hex digits; null when it cannot be read. */
    public static String computeMd5(File file) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** True when both checksums are there and equal, whatever the case of their digits. */
    public static boolean matches(String md5, String expected) {
        return md5 != null && md5.equalsIgnoreCase(expected);
    }
}

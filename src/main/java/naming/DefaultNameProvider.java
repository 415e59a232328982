package naming;

import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a file by the MD5 of its url or path, so the same picture is kept once.
 */
public class DefaultNameProvider implements NameProvider {

    @Override
    public String generate(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    @Override
    public String provideName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return File.separator + generate(path);
    }
}

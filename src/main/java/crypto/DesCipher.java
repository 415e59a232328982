package crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) over the app's own strings, giving lower-case hex. The output is
 * stable for one input, so it serves as a file-name-safe key for a URL or an id.
 */
public final class DesCipher {

    /**
     * The app's DES key (8 bytes); the same placeholder key the network layer uses.
     */
    private static final byte[] KEY = "CHANGEME".getBytes(StandardCharsets.UTF_8);

    private DesCipher() {
    }

    /**
     * Encrypts the UTF-8 bytes of text. Returns null for null text or when the platform lacks DES.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(out.length * 2);
            for (byte b : out) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Same as {@link #encrypt(String)}: the hex key of text. */
    public static String encode(String text) {
        return encrypt(text);
    }
}

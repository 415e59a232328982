package util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption with a raw 8-byte key. transformation is the JCE name, e.g.
 * "DES/ECB/PKCS5Padding"; iv is used by the CBC modes and is null for ECB.
 * The String forms use the app's own key and give lower-case hex: stable for one input, so they
 * serve as a file-name-safe key for a URL or an id.
 */
public final class DesCipher {

    /**
     * The app's DES key (8 bytes); the same placeholder key the network layer uses.
     */
    private static final byte[] KEY = "CHANGEME".getBytes(StandardCharsets.UTF_8);

    private DesCipher() {
    }

    public static byte[] encrypt(byte[] data, byte[] key, String transformation, byte[] iv) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key, transformation, iv);
    }

    public static byte[] decrypt(byte[] data, byte[] key, String transformation, byte[] iv) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key, transformation, iv);
    }

    private static byte[] run(int mode, byte[] data, byte[] key, String transformation, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
        if (iv == null) {
            cipher.init(mode, keySpec);
        } else {
            cipher.init(mode, keySpec, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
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

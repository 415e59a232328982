/*
 * Converts bitmaps to JPEG or PNG bytes and base64 text, and turns base64 images back into bytes,
 * shrinking larger ones to 200×200 JPEG. compressImageString and scaleBase64ToBytes decode the
 * text, scale it, re-encode it through the bitmap helpers and then recycle both bitmaps. Errors
 * are printed and turned into null or empty results rather than thrown.
 */
package com.galvonex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import codec.Base64Util;

public class ImageEncodeUtils {
    /**
     * @param format if Png, it will be compress without loss, if Jpeg, it will be compress with
     *               100 quality of the original
     * @return String
     */
    public static String encodeBitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        // Stays null when the bitmap is null or the stream fails.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(format, 100, baos);
                // Closing a ByteArrayOutputStream leaves its buffer intact, so toByteArray after
                // close still returns the compressed data.
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // The DEFAULT flag wraps the output with line breaks.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Compresses the bitmap to JPEG at quality 100.
     *
     * @return bytes
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                bytes = baos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    public static String compressImageString(String avator64) {
        if (TextUtils.isEmpty(avator64)) {
            return "";
        }
        // Base64 text is ASCII, so the byte count equals the character count. Example: a
        // 50,000-character string falls between 36,864 and 1,048,576 and is scaled. A
        // 30,000-character one is returned unchanged, and anything over 1 MB is dropped as "".
        int length = avator64.getBytes().length;
        if (length < 36 * 1024) {
            return avator64;
        }
        if (length > 1024 * 1024) {
            return "";
        }
        String encodeBitmap = "";
        try {
            byte[] decode = Base64Util.decode(avator64);
            Bitmap options = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            Bitmap scale = null;
            if (options != null) {
                // Scales to a fixed 200×200 whatever the aspect ratio. If the bytes cannot be
                // decoded as a bitmap, the result stays "".
                scale = Bitmap.createScaledBitmap(options, 200, 200, true);
            }
            if (scale != null) {
                encodeBitmap = encodeBitmapToJpegBase64(scale);
            }
            // createScaledBitmap returns the source itself when it is already 200×200, so the
            // isRecycled checks keep that bitmap from being recycled twice.
            if (options != null && !options.isRecycled()) {
                options.recycle();
            }
            if (scale != null && !scale.isRecycled()) {
                scale.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeBitmap;
    }

    /**
     * Returns null when decoding throws. Otherwise it returns the 200×200 JPEG bytes, or the raw
     * decoded bytes if Android cannot decode them as a bitmap.
     */
    public static byte[] scaleBase64ToBytes(String avator64) {
        byte[] resultBytes = null;
        try {
            // falls back to the decoded bytes when the image cannot be scaled
            resultBytes = Base64Util.decode(avator64);
            Bitmap options = BitmapFactory.decodeByteArray(resultBytes, 0, resultBytes.length);
            Bitmap scale = null;
            if (options != null) {
                scale = Bitmap.createScaledBitmap(options, 200, 200, true);
            }
            if (scale != null) {
                resultBytes = ImageEncodeUtils.bitmapToJpegBytes(scale);
            }
            if (options != null && !options.isRecycled()) {
                options.recycle();
            }
            if (scale != null && !scale.isRecycled()) {
                scale.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBytes;
    }

    /**
     * @return String
     */
    public static String encodeBitmapToJpegBase64(Bitmap bitmap) {
        return encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG);
    }


    /** Drops a "data:...;base64," prefix, leaving the bare base64 text. */
    public static String normalizeBase64(String base64) {
        int pos = base64.indexOf("base64,");
        // Example: "data:image/png;base64,AAAA" has "base64," at index 15, so substring(22) keeps
        // "AAAA"; the 7 skipped characters are the length of "base64,". Text that does not start
        // with "data:" is returned as is.
        return base64.startsWith("data:") && pos > 0 ? base64.substring(pos + 7) : base64;
    }

    /** The bytes of a base64 image, with or without a data: prefix. */
    public static byte[] base64ToBytes(String base64) {
        // Decodes with Android's Base64 after the prefix is dropped, while the scaling methods use
        // Base64Util on the raw text.
        return Base64.decode(normalizeBase64(base64), Base64.DEFAULT);
    }
}

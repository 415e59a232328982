package common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Helpers for files and file names that reach the app from other apps and servers.
 */
public final class FileProviderUtils {

    private FileProviderUtils() {
    }

    /**
     * The local path of the file behind uri: a file uri's own path, or, for a content uri, a copy
     * of its data made in cacheDir under its display name. Null when there is none.
     */
    public static String getFilePath(Context context, Uri uri, String cacheDir) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no name: one is made below
        }
        if (name == null || name.isEmpty()) {
            name = "shared_" + System.currentTimeMillis();
        }
        File dir = new File(cacheDir);
        File target = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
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

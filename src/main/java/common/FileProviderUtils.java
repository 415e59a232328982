package common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.apache.commons.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import db.CollectionHelper;

/**
 * Helpers for files and file names that reach the app from other apps and servers.
 */
public final class FileProviderUtils {

    private FileProviderUtils() {
    }

    /**
     * The file path of uri: its own path for file and media uris, else a copy of its content in
     * dir, named after the uri's last segment. Null when it cannot be read.
     */
    public static String getFilePath(Context context, Uri uri, String dir) {
        String path = CollectionHelper.getPathByUri(context, uri);
        if (path != null && new File(path).isFile()) {
            return path;
        }
        String name = uri.getLastPathSegment();
        File target = new File(dir, TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            FileUtils.copyInputStreamToFile(in, target);
            return target.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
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

package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.galvonex.web.view.WebViewCompat;
import com.melvenix.android.network.exception.AbsException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.AppContext;
import db.ViewCaptureUtils;

/**
 * Image file helpers.
 */
public class BitmapUtil {

    /** Longest side, in pixels, of a compressed image. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * Writes a smaller JPEG copy of the image at path into the app's cache and returns the copy's
     * path: scaled down by powers of two until its longest side is at most 1280 pixels. Throws
     * when the file is not a readable image or the copy cannot be written.
     */
    public static String compressImage(String path) throws AbsException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new AbsException("not an image: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new AbsException("cannot decode " + path);
        }
        File dir = new File(AppContext.getContext().getCacheDir(), "compressed");
        if (!dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            throw new AbsException("cannot create " + dir);
        }
        File out = new File(dir, "img_" + Integer.toHexString(path.hashCode()) + "_" + System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        } catch (IOException e) {
            throw new AbsException("cannot write " + out, e);
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    /**
     * A compressed copy (see compressImage) of the image at path, kept in a folder of light app
     * appId; the original path when it cannot be compressed.
     */
    public static String compressToFile(String path, String appId) {
        try {
            File copy = new File(compressImage(path));
            File dir = new File(copy.getParentFile(), appId == null ? "common" : appId);
            File target = new File(dir, copy.getName());
            return (dir.isDirectory() || dir.mkdirs()) && copy.renameTo(target)
                    ? target.getAbsolutePath() : copy.getAbsolutePath();
        } catch (AbsException e) {
            return path;
        }
    }

    /** What the view (a page's web view) shows now, drawn into a bitmap of its size; null when it has no size. */
    public static Bitmap captureView(WebViewCompat webView) {
        return ViewCaptureUtils.capture((View) webView);
    }

    /** What view shows now, drawn into a bitmap of its size; null while it has no size. */
    public static Bitmap getViewBitmap(View view) {
        return ViewCaptureUtils.capture(view);
    }

    /** Same as {@link #getViewBitmap(View)}. */
    public static Bitmap createBitmapFromView(View view) {
        return getViewBitmap(view);
    }

    /**
     * Writes bitmap as a JPEG of the given quality named name + ".jpg" into the camera folder of
     * the shared storage, as the gallery shows it; returns its path, or null when nothing was written.
     */
    public static String saveBitmap(String name, int quality, Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name + ".jpg");
        if (bitmap == null || !(file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** A compressed copy (see compressToFile) of file, kept in a folder of light app appId. */
    public static File compress(File file, String appId) {
        return new File(compressToFile(file.getAbsolutePath(), appId));
    }

    /**
     * A compressed copy (see compressImage) of the image at path, written again at lower JPEG
     * quality until it is at most maxKb kilobytes; path itself when it is no readable image.
     */
    public static String compressImage(String path, int maxKb) {
        try {
            String copy = compressImage(path);
            Bitmap bitmap = BitmapFactory.decodeFile(copy);
            for (int quality = JPEG_QUALITY; new File(copy).length() > maxKb * 1024L && quality > 10; quality -= 10) {
                try (FileOutputStream stream = new FileOutputStream(copy)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality - 10, stream);
                }
            }
            bitmap.recycle();
            return copy;
        } catch (AbsException | IOException e) {
            return path;
        }
    }

    /** Same as compressToFile: a compressed copy of the image at path for light app appId. */
    public static String compressImage(String path, String appId) {
        return compressToFile(path, appId);
    }

    /** The image in file, decoded with options (null for none); null when it is no image. */
    public static Bitmap loadBitmap(File file, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** The image at path, decoded with options (null for none); null when it is no image. */
    public static Bitmap loadBitmap(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    /** The image at path as JPEG bytes, decoded with options (null for none); null when it is no image. */
    public static byte[] loadScaledBytes(String path, BitmapFactory.Options options) {
        Bitmap bitmap = loadBitmap(path, options);
        if (bitmap == null) {
            return null;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }
}

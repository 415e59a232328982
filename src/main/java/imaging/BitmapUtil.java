package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvenix.android.network.exception.AbsException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.AppContext;

/**
 * Image compression for sending pictures. Unlike image.BitmapUtil these give null instead of
 * throwing, and the caller then sends the original file.
 */
public class BitmapUtil {

    private static final int JPEG_QUALITY = 80;

    /**
     * A smaller JPEG copy of the image at path (see image.BitmapUtil.compressImage), or null when
     * it cannot be made.
     */
    public static String compressImage(String path) {
        try {
            return image.BitmapUtil.compressImage(path);
        } catch (AbsException e) {
            return null;
        }
    }

    /**
     * A JPEG copy of the image at path (any format the platform decodes, such as HEIC), scaled
     * down by powers of two until its longest side is at most maxSide pixels; null when the file
     * cannot be decoded or the copy cannot be written.
     */
    public static String compressToJpg(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(AppContext.getContext().getCacheDir(), "compressed");
        if (!dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            return null;
        }
        File out = new File(dir, "jpg_" + Integer.toHexString(path.hashCode()) + "_" + System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}

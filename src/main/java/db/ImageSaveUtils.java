package db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.yhej.yzj.R;

import java.io.IOException;
import java.io.OutputStream;

import logging.Logger;

/**
 * Saves images into the device's photo album (Pictures) through the media store and tells the
 * user whether it worked.
 */
public final class ImageSaveUtils {

    private ImageSaveUtils() {
    }

    /** Saves bitmap under fileName; a ".png" name is stored as PNG, any other as JPEG. */
    public static void saveToGallery(Context context, Bitmap bitmap, String fileName) {
        boolean saved = insert(context, bitmap, fileName);
        ToastUtils.show(context, saved ? R.string.save_success : R.string.save_failed);
    }

    /** Saves bitmap with a generated name; on success successHint is shown when given. */
    public static void saveToAlbum(Context context, Bitmap bitmap, String successHint) {
        boolean saved = insert(context, bitmap, System.currentTimeMillis() + ".jpg");
        if (!saved) {
            ToastUtils.show(context, R.string.save_failed);
        } else if (!TextUtils.isEmpty(successHint)) {
            ToastUtils.show(context, successHint);
        } else {
            ToastUtils.show(context, R.string.save_success);
        }
    }

    private static boolean insert(Context context, Bitmap bitmap, String fileName) {
        if (context == null || bitmap == null) {
            return false;
        }
        boolean png = fileName != null && fileName.toLowerCase().endsWith(".png");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out != null && bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out)) {
                return true;
            }
        } catch (IOException e) {
            Logger.e("ImageSaveUtils", "save failed: " + e.getMessage());
        }
        resolver.delete(uri, null, null);
        return false;
    }
}

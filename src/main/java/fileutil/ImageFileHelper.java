package fileutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.text.TextUtils;

import com.galvonex.utils.FileNameHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import common.WatermarkInfo;

/**
 * Copies of picked or taken photos for light apps: kept in an app folder, saved to the gallery,
 * optionally with a watermark (time, user name, address) drawn at the bottom left.
 */
public final class ImageFileHelper {

    private ImageFileHelper() {
    }

    /** name made a valid local file name. */
    public static String buildLocalFileName(String name) {
        return FileNameHelper.toFileName(name);
    }

    /** A copy of the image at path in dir; its path, or path itself when it cannot be copied. */
    public static String buildCachedFilePath(String path, String dir) {
        File target = new File(dir, new File(path).getName());
        try {
            FileNameHelper.copy(path, target.getAbsolutePath());
            return target.isFile() ? target.getAbsolutePath() : path;
        } catch (IOException e) {
            return path;
        }
    }

    /** A copy of the image at path in dir with the watermark drawn on it (a plain copy without one). */
    public static String buildWatermarkedFilePath(String path, String dir, WatermarkInfo watermark) {
        if (watermark == null) {
            return buildCachedFilePath(path, dir);
        }
        File target = new File(dir, new File(path).getName());
        return writeWatermarked(path, target, watermark) ? target.getAbsolutePath() : path;
    }

    /** Saves the image at path to the gallery's camera folder, watermarked when watermark is set. */
    public static void saveToAlbum(String path, String name, WatermarkInfo watermark) {
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File target = new File(album, TextUtils.isEmpty(name) ? new File(path).getName() : name);
        if (!album.isDirectory() && !album.mkdirs()) {
            return;
        }
        if (watermark != null) {
            writeWatermarked(path, target, watermark);
        } else {
            try {
                FileNameHelper.copy(path, target.getAbsolutePath());
            } catch (IOException e) {
                // the gallery copy is a convenience; the caller goes on without it
            }
        }
    }

    private static boolean writeWatermarked(String path, File target, WatermarkInfo watermark) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return false;
        }
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12, bitmap.getWidth() / 24f));
        float y = bitmap.getHeight() - paint.getTextSize();
        for (String line : new String[]{watermark.getAddress(), watermark.getUserName(), watermark.getTime()}) {
            if (!TextUtils.isEmpty(line)) {
                canvas.drawText(line, paint.getTextSize(), y, paint);
                y -= paint.getTextSize() * 1.4f;
            }
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}

package storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Reads files of the app's storage.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The image in file; null when it is not one. */
    public static Bitmap readBitmap(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}

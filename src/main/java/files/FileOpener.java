package files;

import android.graphics.Bitmap;

import com.galvonex.utils.FilePathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes images taken in the app to files.
 */
public final class FileOpener {

    private FileOpener() {
    }

    /** Saves bitmap as a JPEG in the check-in folder; the path, or null when it cannot be written. */
    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(FilePathUtils.getExternalCheckinPath(), "live_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}

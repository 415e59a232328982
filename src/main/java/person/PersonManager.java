package person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;

import com.galvonex.web.ui.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import logging.Logger;

/**
 * Person-page actions shared by several screens: saving a picture (e.g. a QR code) and opening
 * the link read from a QR code.
 */
public class PersonManager {

    private static final String TAG = "PersonManager";
    private static volatile PersonManager instance;

    private PersonManager() {
    }

    public static PersonManager getInstance() {
        if (instance == null) {
            synchronized (PersonManager.class) {
                if (instance == null) {
                    instance = new PersonManager();
                }
            }
        }
        return instance;
    }

    /**
     * Writes bitmap as a PNG named fileName into the pictures folder and hands it to the media
     * scanner so it shows in the gallery. Returns the file, or null when it could not be
     * written.
     */
    public File saveBitmap(Activity activity, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        // From Android 11 an app may write pictures into the shared folder, which the scanner
        // indexes; before that only the app's own folder needs no permission.
        File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e(TAG, "cannot create " + dir);
            return null;
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.e(TAG, "save picture failed: " + e.getMessage());
            return null;
        }
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()},
                new String[]{"image/png"}, null);
        return file;
    }

    /**
     * Opens the link read from a QR code in the app's web screen.
     */
    public void handleQrCodeUrl(Activity activity, String url) {
        activity.startActivity(new Intent(activity, WebActivity.class).putExtra(WebActivity.EXTRA_URL, url));
    }
}

package db;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.melvenix.android.ui.model.ScreenShotModel;

import java.util.Locale;

import app.AppContext;
import logging.Logger;

/**
 * Automatic screenshot upload: while enabled, new images in the media store are watched, and each
 * new one whose file is a screenshot is handed to the screens listening on ScreenShotModel, which
 * send it.
 */
public final class ScreenshotUploadHelper {

    private static final String TAG = "ScreenshotUploadHelper";

    private static ContentObserver observer;
    /** The last screenshot handed on; the media store tells of one image more than once. */
    private static String lastPath;

    private ScreenshotUploadHelper() {
    }

    /** Starts or stops watching; fromUser says the user changed the setting. */
    public static synchronized void setEnabled(boolean enabled, boolean fromUser) {
        Logger.i(TAG, "setEnabled " + enabled + " fromUser=" + fromUser);
        if (enabled && observer == null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    String path = imagePath(uri);
                    if (path != null && !path.equals(lastPath) && path.toLowerCase(Locale.ROOT).contains("screenshot")) {
                        lastPath = path;
                        ScreenShotModel.getInstance().onScreenShot(path);
                    }
                }
            };
            AppContext.getContext().getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } else if (!enabled && observer != null) {
            AppContext.getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    /** The file of the newest image under uri, or null. */
    private static String imagePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (Cursor cursor = AppContext.getContext().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}

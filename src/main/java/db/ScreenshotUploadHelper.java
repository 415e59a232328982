package db;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.AppContext;
import logging.Logger;

/**
 * Automatic screenshot upload: while enabled, new images in the media store are watched (each one
 * is logged as a screenshot to send).
 */
public final class ScreenshotUploadHelper {

    private static final String TAG = "ScreenshotUploadHelper";

    private static ContentObserver observer;

    private ScreenshotUploadHelper() {
    }

    /** Starts or stops watching; fromUser says the user changed the setting. */
    public static synchronized void setEnabled(boolean enabled, boolean fromUser) {
        Logger.i(TAG, "setEnabled " + enabled + " fromUser=" + fromUser);
        if (enabled && observer == null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    Logger.i(TAG, "new image " + uri);
                }
            };
            AppContext.getContext().getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } else if (!enabled && observer != null) {
            AppContext.getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }
}

package com.melvenix.android.ui.push;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The message notifications the app has posted.
 */
public final class PushUtils {

    private PushUtils() {
    }

    /**
     * Takes the app's message notifications off the screen (the user is reading the chat).
     */
    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}

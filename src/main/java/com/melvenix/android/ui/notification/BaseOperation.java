package com.melvenix.android.ui.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import appcontext.AppContextHolder;

/**
 * The app's notification operations on the system notification service.
 */
public class BaseOperation {

    private static final BaseOperation INSTANCE = new BaseOperation();

    public static BaseOperation getInstance() {
        return INSTANCE;
    }

    /**
     * Removes the app notification with this id.
     */
    public void cancel(int notificationId) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            NotificationManagerCompat.from(context).cancel(notificationId);
        }
    }
}

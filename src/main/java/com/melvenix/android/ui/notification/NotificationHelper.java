package com.melvenix.android.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.AppContext;

/**
 * Posts the app's own notifications (e.g. smart-attendance results while the app is in the
 * background) on the app's notification channel, which start() creates.
 */
public final class NotificationHelper {

    public static final String CHANNEL_ID = "melvenix_default";

    private static final NotificationHelper INSTANCE = new NotificationHelper();

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    private NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Creates the notification channel (Android 8 and later). */
    public void start() {
        Context context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager(context).createNotificationChannel(channel);
        }
    }

    /**
     * Shows msg under id; tapping it starts intent. title may be null, the app's name is used then.
     */
    public void showNotification(Context context, int id, int smallIcon, int largeIcon, String msg,
                                 Intent intent, String title) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pending = PendingIntent.getActivity(context, id, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(msg)
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager(context).notify(id, builder.build());
    }

    public void cancel(int id) {
        manager(AppContext.getContext()).cancel(id);
    }
}

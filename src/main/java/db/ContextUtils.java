package db;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

/**
 * What the device offers the screens.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /** Whether a calendar app can take a new event. */
    public static boolean isCalendarAvailable(Context context) {
        return new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .resolveActivity(context.getPackageManager()) != null;
    }
}

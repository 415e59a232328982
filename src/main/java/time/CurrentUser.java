package time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as stored for the user's recent contacts.
 */
public final class CurrentUser {

    private CurrentUser() {
    }

    /** date as "yyyy-MM-dd HH:mm:ss" in the device time zone. */
    public static String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}

package user;

import com.dornemex.eas.eclite.model.Me;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers tied to the signed-in user's locale.
 */
public class CurrentUser {

    /**
     * Person id of the signed-in user; "" when nobody is signed in (never null).
     */
    public static String getUserId() {
        String id = Me.get().id;
        return id == null ? "" : id;
    }

    /**
     * Formats date as "yyyy-MM-dd HH:mm:ss", the form stored for contact times.
     */
    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * Formats date with pattern in the device time zone and locale.
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}

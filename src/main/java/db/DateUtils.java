package db;

/**
 * Date patterns shared by the screens.
 */
public class DateUtils {
    /**
     * Hour and minute of a clock-in, e.g. 09:05.
     */
    public static final String CLOCK_TIME_FORMAT = "HH:mm";

    /** time as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static String formatTime(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                .format(new java.util.Date(time));
    }

    /** The date of time millis, or null for 0. */
    public static java.util.Date parseDate(long time) {
        return time <= 0 ? null : new java.util.Date(time);
    }

    /** "Today" (R.string.contact_today) for a date of today, else "yyyy-MM-dd"; "" for null. */
    public static String formatDay(java.util.Date date) {
        if (date == null) {
            return "";
        }
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(date);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date());
        return day.equals(today) ? app.AppContext.getContext().getString(com.yhej.yzj.R.string.contact_today) : day;
    }

    /** The clock time of date, as CLOCK_TIME_FORMAT. */
    public static String formatTime(java.util.Date date) {
        return new java.text.SimpleDateFormat(CLOCK_TIME_FORMAT, java.util.Locale.getDefault()).format(date);
    }

    /** A message send time ("yyyy-MM-dd HH:mm:ss") relative to now, as the chat shows it. */
    public static String formatMessageTime(String time) {
        return app.chat.view.TimeTipHolder.formatTimeString(time);
    }

    /** time millis as "yyyy-MM-dd" in the device's time zone. */
    public static String formatDate(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date(time));
    }
}

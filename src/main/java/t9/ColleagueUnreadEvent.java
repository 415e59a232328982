package t9;

/**
 * Posted when the stored colleague unread count ("colleague_unread_count" in TeamPrefs) changed,
 * so the views that show it read it again.
 */
public class ColleagueUnreadEvent {
}

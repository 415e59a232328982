package t9;

/**
 * Event: The number of unread colleague notices changed; the contacts tab refreshes its badge.
 */
public class ColleagueUnreadEvent {
}

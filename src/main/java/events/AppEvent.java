package events;

/**
 * Posted when the app list of a chat is to be reloaded.
 */
public class AppEvent {
}

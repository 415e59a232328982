package sync;

/**
 * Posted on the app's event bus when the member (person) data has been synced from the server,
 * so open screens can show the new names and avatars.
 */
public class SyncPersonEvent {
}

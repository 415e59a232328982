package groupevent;

/**
 * The message sync stopped because the account is not active.
 */
public class SyncNotActiveEvent {
}

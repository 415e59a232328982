package personsync;

/**
 * Person data has been synced from the server.
 */
public class SyncPersonEvent {
}

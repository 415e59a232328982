package event;

/**
 * Posted on the app's bus after persons were loaded from the server into the local store.
 */
public class PersonChangedEvent {
}

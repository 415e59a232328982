package event;

/**
 * Posted on the app's bus after a group moved into or out of the classify being shown.
 */
public class ClassifyChangedEvent {
}

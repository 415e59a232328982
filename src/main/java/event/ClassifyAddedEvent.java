package event;

/**
 * Posted on the app's bus after the user created a group classify.
 */
public class ClassifyAddedEvent {
}

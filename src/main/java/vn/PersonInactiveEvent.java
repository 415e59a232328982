package vn;

/**
 * Event: The person of the open one-to-one chat has not activated an account yet.
 */
public class PersonInactiveEvent {
}

package vn;

/**
 * Published after a group's participants were synced when the other person of a one-to-one chat
 * is known but has not activated an account, so the open chat can show that hint.
 */
public class PersonInactiveEvent {
}

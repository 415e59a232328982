package oo;

/**
 * Event: The numbers shown on the home tabs (unread counts) must be shown again.
 */
public class DisplayNumberEvent {
}

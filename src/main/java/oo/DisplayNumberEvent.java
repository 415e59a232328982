package oo;

/**
 * Dispatched when the server's display-number update time is newer than the stored one, so the
 * views that show the display number refresh it.
 */
public class DisplayNumberEvent {
}

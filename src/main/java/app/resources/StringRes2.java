/*
 * Holds two fixed int constants named as string resource ids.
 */
package app.resources;

public final class StringRes2 {
    public static final int common_loading_more = 2131755011;

    public static final int notification_call = 2131755014;
}

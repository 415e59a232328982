package ug;

/**
 * What the home's map asks of its screen when the user taps it to locate again: tell that it
 * relocates, then restart the location.
 */
public interface AttendHomeCallback {
    void onRelocating();

    void onRetryLoad();
}

package app.lightapp.api;

/**
 * A light or mini app host that can start its app again (a new screen with the same parameters)
 * and tells the url its page is at.
 */
public interface RestartCallback {

    void restart();

    String getCurrentUrl();
}

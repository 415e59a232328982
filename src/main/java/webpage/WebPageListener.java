package webpage;

/**
 * Page load events of a web view client.
 */
public interface WebPageListener {

    void onUrlVisited(String url);

    void onPageStarted(String url);

    void onPageFinished(String url);

    /** A web view that passes its page events to the listener it is given. */
    interface WebPageListenerProvider {
        void addWebListener(WebPageListener listener);
    }
}

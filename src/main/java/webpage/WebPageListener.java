package webpage;

/**
 * Page load events of a web view client.
 */
public interface WebPageListener {

    void onUrlVisited(String url);

    void onPageStarted(String url);

    void onPageFinished(String url);
}

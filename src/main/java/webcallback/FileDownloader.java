package webcallback;

/**
 * Given to the bridge as an argument: lets an operation reset the page viewport.
 */
public interface FileDownloader {

    void onViewportReset();
}

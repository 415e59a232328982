package weberror;

/**
 * Told when a page's main frame fails for want of network (timeout or host lookup).
 */
public interface ErrorHandler {

    void onError(int errorCode, String description);

    /** A page client that reports such failures to the handler it is given. */
    interface ErrorListener {
        void setErrorListener(ErrorHandler errorListener);
    }
}

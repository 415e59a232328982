package webcallback;

/**
 * A page callback of a web view; the web views here take none yet (onPageCallback ignores it).
 */
public interface PageCallback {

    interface PageCallbackProvider {
        void onPageCallback(PageCallback listener);
    }
}

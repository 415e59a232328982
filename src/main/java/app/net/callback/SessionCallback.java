/*
 * Callback that opens a session for a page and group id, and reports page changes.
 */
package app.net.callback;

public interface SessionCallback {

    int onOpenSession(int pageNum, String CallGoupMainId);

    void onPageChanged(int pageNum, int total);
}

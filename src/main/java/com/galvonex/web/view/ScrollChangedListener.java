/*
 * Scroll callback carrying offsets and page sizes. BaseWebView passes its listener straight to the
 * view's provider method.
 */
package com.galvonex.web.view;

public interface ScrollChangedListener {
    void onScrollChanged(int scrollX, int scrollY, int scrollHeight, int webHeight, int webWidth);

    interface ScrollChangedListenerProvider {
        void setWebViewScrollChangedListener(ScrollChangedListener scrollChangedListener);
    }
}

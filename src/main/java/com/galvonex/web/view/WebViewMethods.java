/*
 * Layout callback and size queries for an engine view, plus hit testing and scroll listener
 * registration.
 */
package com.galvonex.web.view;

public interface WebViewMethods extends HitTestResult.HitTestResultProvider,
        ScrollChangedListener.ScrollChangedListenerProvider {

    void onLayoutReady();

    int getWebHeight();
    int getWebWidth();
}

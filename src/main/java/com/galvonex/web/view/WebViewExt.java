/*
 * The single type that engine views implement, combining navigation, layout sizes, base hooks and
 * hit testing.
 */
package com.galvonex.web.view;

import webcommon.WebViewBase;

public interface WebViewExt extends
        WebViewCompat, WebViewMethods,
        WebViewBase, HitTestResult.HitTestResultProvider {
}

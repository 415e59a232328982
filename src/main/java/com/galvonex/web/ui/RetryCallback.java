/*
 * Single retry request; WebHelper implements it to reload the current params.
 */
package com.galvonex.web.ui;

public interface RetryCallback {
    void onRetry();
}

/*
 * Shows a retry view while the loader reports content as not visible and hides it when content
 * becomes visible. Visibility events are ignored until bind() supplies the view. A click hides the
 * view and asks the RetryCallback to retry.
 */
package com.galvonex.web.ui;

import android.view.View;

public class RetryButtonBinder implements BaseWebLoader.VisibilityListener{
    private boolean bound;
    private View retryView;
    private RetryCallback retryListener;

    public RetryButtonBinder(RetryCallback callback) {
        retryListener = callback;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if(!bound) {
            return;
        }
        // Inverted mapping: visible content hides the retry view, and hidden content shows it.
        retryView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void bind(View retry) {
        retryView = retry;
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryView.setVisibility(View.GONE);
                retryListener.onRetry();
            }
        });
        bound = true;
    }
}

/*
 * Receives page load progress values, with a provider interface that registers listeners.
 */
package com.galvonex.web.view;

public interface ProgressListener {
    void onProgressChanged(int newProgress);

    interface ProgressListenerProvider{
        void addProgressListener(ProgressListener listener);
    }
}

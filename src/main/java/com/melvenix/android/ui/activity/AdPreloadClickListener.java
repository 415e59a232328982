/*
 * Click handler that AdPreloadListener installs once a remotely loaded ad picture arrives; it
 * opens the listener's ad through StartActivity.openAd.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

class AdPreloadClickListener implements View.OnClickListener {
    final AdPreloadListener listener;

    AdPreloadClickListener(AdPreloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.openAd(listener.ad);
    }
}

/*
 * Click handler for the full-screen view, installed by AdPreloadListener after a remote ad picture
 * loads; it opens that ad through StartActivity.openAd.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

class AdPreloadFullClickListener implements View.OnClickListener {
    final AdPreloadListener listener;

    AdPreloadFullClickListener(AdPreloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.openAd(listener.ad);
    }
}

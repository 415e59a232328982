/*
 * Click handler for the full-screen splash ad view; it opens the StartAdTask's ad through
 * StartActivity.openAd.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

class AdFullClickListener implements View.OnClickListener {
    final StartAdTask task;

    AdFullClickListener(StartAdTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.activity.openAd(task.ad);
    }
}

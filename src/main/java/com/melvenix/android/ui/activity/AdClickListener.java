/*
 * Click handler for a splash ad chosen by StartAdTask; it opens that task's ad through
 * StartActivity.openAd.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

class AdClickListener implements View.OnClickListener {
    final StartAdTask task;

    AdClickListener(StartAdTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.activity.openAd(task.ad);
    }
}

/*
 * Runs when StartAdTask's locally cached ad image finishes loading. If the ad's closeType is 1, it
 * marks the ad's key in CommonAdPrefs, and StartAdTask and onADLoaded skip marked ads.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import image.BaseImageLoadListener;

import app.team.settings.CommonAdPrefs;

class AdImageLoadListener extends BaseImageLoadListener {
    final StartAdTask task;

    AdImageLoadListener(StartAdTask task) {
        this.task = task;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (task.ad.closeType == 1) {
            CommonAdPrefs.putBoolean(task.ad.key, true);
        }
    }
}

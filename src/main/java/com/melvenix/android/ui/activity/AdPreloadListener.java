/*
 * Runs when the ad picture requested in StartActivity.onADLoaded finishes loading. It saves the
 * image in CommonAdCache under the ad's location. It then sets both the normal and full-screen ad
 * views to open this ad when clicked.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.dornemex.eas.eclite.model.CommonAd;

import helper.CommonAdCache;

import image.BaseImageLoadListener;

class AdPreloadListener extends BaseImageLoadListener {
    final StartActivity activity;
    final CommonAd ad;

    AdPreloadListener(StartActivity activity, CommonAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        CommonAdCache.saveImage(imageUri, ad.location);
        activity.adImage.setOnClickListener(new AdPreloadClickListener(this));
        activity.adFullImage.setOnClickListener(new AdPreloadFullClickListener(this));
    }
}

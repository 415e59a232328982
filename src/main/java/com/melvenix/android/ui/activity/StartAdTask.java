/*
 * Picks the first index ad to show on the splash and wires it into StartActivity. doInBackground
 * scans the cached index list for an ad that is inside its display period and not marked in
 * CommonAdPrefs. onSuccess shows that ad from its local file, or hands it to onADLoaded to load
 * it. When no ad qualifies, it shows company info if the setting is 1, and otherwise shows the
 * default image and opens the time gate after 500 ms. onFail shows the default image and navigates
 * at once.
 */
package com.melvenix.android.ui.activity;

import async.AsyncExecutor;

import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.yhej.yzj.R;
import com.galvonex.utils.DisplayRuleUtils;

import helper.CommonAdCache;

import image.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.team.settings.CommonAdPrefs;
import app.team.settings.TeamPrefs;

import app.timer.TimeTracker;

class StartAdTask extends AsyncExecutor.AsyncCallback<Object> {
    final StartActivity activity;
    /**
     * Result of doInBackground, read by onSuccess and by the click and image listeners; null when
     * no ad qualifies.
     */
    CommonAd ad;

    StartAdTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object o, AbsException exception) {
        // Failure skips the ad: the time gate opens and the 3-second timer is stopped.
        activity.timeUp.set(true);
        activity.adImage.setImageResource(R.drawable.lauchscreen_img_1080);
        activity.waitAndNavigate();
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
    }

    @Override
    public void doInBackground(Object o) throws AbsException {
        CommonAdList list = CommonAdCache.getAdList("index");
        if (list != null && list.ads != null && !list.ads.isEmpty()) {
            for (int i = 0; i < list.ads.size(); ++i) {
                CommonAd oneAd = list.ads.get(i);
                if (DisplayRuleUtils.isInAdPeriod(oneAd)) {
                    // An ad with no key cannot be marked, so it qualifies whenever it is in its
                    // period. For example, ads [expired, marked, fresh] set ad to null, null, then
                    // pick the third.
                    if (oneAd.key == null || !CommonAdPrefs.getBoolean(oneAd.key)) {
                        ad = oneAd;
                        break;
                    }
                    ad = null;
                } else {
                    ad = null;
                }

            }
        }
    }

    @Override
    public void onSuccess(Object o) {
        if (ad != null) {
            activity.companyInfoLayout.setVisibility(View.GONE);
            activity.detailUrl = ad.detailUrl;
            activity.adImage.setOnClickListener(new AdClickListener(this));
            activity.adFullImage.setOnClickListener(new AdFullClickListener(this));
            if (ad.pictureUrl != null) {
                String ADImageUrl = CommonAdCache.getLocalPath(ad.pictureUrl, ad.location);
                File file = new File(ADImageUrl);
                // An existing local file is shown at once. Without one, the ad goes to onADLoaded,
                // which checks it again and loads pictureUrl.
                if (file.exists()) {
                    ImageView imageView = activity.adImage;
                    if (ad.bFullScreen) {
                        activity.adFullImage.setVisibility(View.VISIBLE);
                        imageView = activity.adFullImage;
                        activity.adIndex = 0;
                    }

                    ImageLoader.loadWithListener(activity, "file://" + ADImageUrl, imageView, activity.adIndex,
                            850, new AdImageLoadListener(this));
                } else {
                    activity.onADLoaded(ad);
                }
            }
        } else if ("1".equals(TeamPrefs.getShowNewSplash())) {
            // Company info replaces the countdown: the time gate opens, the 3-second timer stops,
            // and showCompanyInfo starts its own 650 ms timer.
            activity.timeUp.set(true);
            if (activity.countDownTimer != null) {
                activity.countDownTimer.cancel();
            }
            activity.showCompanyInfo();
        } else {
            TimeTracker.enabled = false;

            activity.adImage.setImageResource(R.drawable.lauchscreen_img_1080);
            activity.waitAndNavigate();

            // The time gate opens 500 ms later on the main thread through SplashDelayConsumer.
            // waitAndNavigate is already waiting, so navigation follows then if adReady is true.
            Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SplashDelayConsumer(this));
        }
    }
}

package ads;

import com.dornemex.eas.eclite.model.CommonAd;

import logging.Logger;

/**
 * Records a tap on an ad for the ad statistics (in the app log).
 */
public final class AdClickReporter {

    private AdClickReporter() {
    }

    public static void report(CommonAd ad) {
        if (ad == null) {
            return;
        }
        Logger.info("AdClickReporter", "ad tapped: " + ad.key + " at " + ad.location);
    }
}

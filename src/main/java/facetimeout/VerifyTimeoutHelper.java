package facetimeout;

import android.app.Activity;

import facehelper.ResultCallback;
import facehelper.FaceDialogs;

/**
 * Tells the user the time to verify has run out; leaving gives FaceDialogs.EXIT.
 */
public final class VerifyTimeoutHelper {

    private VerifyTimeoutHelper() {
    }

    public static void handleTimeout(Activity activity, ResultCallback callback) {
        FaceDialogs.showLimitDialog(activity, callback);
    }
}

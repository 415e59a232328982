package phone;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import logging.Logger;

/**
 * Hands a phone number to the phone app.
 */
public final class PhoneDialer {

    private static final String TAG = "PhoneDialer";

    private PhoneDialer() {
    }

    /** Opens the dialer with number filled in; the user starts the call. */
    public static void dial(Context context, String number) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + clean(number))));
    }

    /**
     * Calls number at once when the app may place calls, otherwise opens the dialer with it.
     */
    public static void call(Activity activity, String number) {
        String action = activity.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        start(activity, new Intent(action, Uri.parse("tel:" + clean(number))));
    }

    private static String clean(String number) {
        return TextUtils.isEmpty(number) ? "" : number.replace(" ", "").replace("-", "");
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "no phone app: " + e.getMessage());
        }
    }
}

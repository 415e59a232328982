package cj;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import rh.PermissionHelper;

/**
 * Makes sure a cast connect may run: finding receivers on the Wi-Fi needs the location permission.
 * Without it the app's settings screen is opened, and the connect goes on when the user comes back
 * having granted it.
 */
public class ConnectHelper {

    static final int REQUEST_PERMISSION = 0x3c1;

    private Activity activity;
    private PermissionHelper.PermissionCallback pending;

    public void connect(Activity activity, PermissionHelper.PermissionCallback callback) {
        if (granted(activity)) {
            callback.onResult(true, false);
            return;
        }
        this.activity = activity;
        pending = callback;
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)), REQUEST_PERMISSION);
    }

    /**
     * A screen this helper started has closed with requestCode.
     */
    public void handleResult(int requestCode) {
        if (requestCode != REQUEST_PERMISSION || pending == null) {
            return;
        }
        PermissionHelper.PermissionCallback callback = pending;
        pending = null;
        if (granted(activity)) {
            callback.onResult(true, false);
        }
    }

    private static boolean granted(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}

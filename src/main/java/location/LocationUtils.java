package location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * Location service checks.
 */
public class LocationUtils {

    /**
     * Called once the privacy policy is agreed to, before the first location request: notes in
     * the log whether the device's location service is on.
     */
    public static void init(Context context) {
        logging.Logger.info("LocationUtils", "location service enabled: " + isLocationEnabled(context));
    }

    /**
     * True when the device's location service is on (any of GPS or network location on older
     * Android versions).
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** True for a location with coordinates (not null, not 0,0). */
    public static boolean isValid(com.galvonex.location.data.YZJLocation location) {
        return location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
    }
}

package provider;

import com.galvonex.location.data.YZJLocation;

/**
 * The app side of app.location.LocationManager: default location type, type changes, range,
 * results and log lines.
 */
public interface LocationProvider {

    /**
     * The location type to use when a request names none; 0 or less means no preference.
     */
    int getDefaultLocType();

    void switchLocType(int type);

    void setRange(int minRange, int maxRange);

    void onLocTypeChanged(int type);

    void onResult(int type, String positionId, boolean decrypted, YZJLocation location, int errorCode,
                  String errorDescription);

    void log(String msg);
}

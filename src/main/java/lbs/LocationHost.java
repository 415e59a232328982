package lbs;

import com.galvonex.location.data.YZJLocation;

import provider.LocationProvider;

/**
 * The app side of the location module: keeps the location type the user chose and receives the
 * module's log lines, results and errors. It is the provider app.location.LocationManager is given
 * (LocationManager.setProvider): the manager's calls are handed on to the host's own names.
 */
public interface LocationHost extends LocationProvider {

    void selectLocationType(int selctLocationType);

    /**
     * The location type in use (1 = GPS first, 2 = network first, 3 = third-party SDK).
     */
    int getLocationType();

    void log(String tag);

    void logLocationResult(int selectType, String from, boolean isLocation, YZJLocation location, int errorCode,
                           String errorInfo);

    void logLocationError(int locationSDK, int errorCode);

    void saveLocationType(int type);

    @Override
    default int getDefaultLocType() {
        return getLocationType();
    }

    @Override
    default void switchLocType(int type) {
        selectLocationType(type);
    }

    /**
     * The host keeps no range.
     */
    @Override
    default void setRange(int minRange, int maxRange) {
    }

    @Override
    default void onLocTypeChanged(int type) {
        saveLocationType(type);
    }

    @Override
    default void onResult(int type, String positionId, boolean decrypted, YZJLocation location, int errorCode,
                          String errorDescription) {
        logLocationResult(type, positionId, decrypted, location, errorCode, errorDescription);
    }
}

package com.galvonex.checkin.location;

import android.app.Activity;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;

import app.location.LocationManager;

/**
 * Finds where the user is for a screen or a light app page: one fix through the app's location
 * manager, answered through a NearAddressCallback. With offline allowed a recent cached fix is
 * answered at once without locating.
 */
public class GetNearAddressManager {

    private final Activity activity;
    private final NearAddressCallback callback;
    private final int radius;
    private boolean highAccuracy = true;
    private boolean offline;

    /** radius: metres around the user in which nearby addresses are looked for. */
    public GetNearAddressManager(Activity activity, NearAddressCallback callback, int radius) {
        this.activity = activity;
        this.callback = callback;
        this.radius = radius;
    }

    /**
     * highAccuracy tries GPS before the network; offline allows a recent cached fix. The map
     * verification and address list options need the map search service and are not used here.
     */
    public GetNearAddressManager setOptions(boolean highAccuracy, boolean offline, boolean maprestVerify, boolean needList) {
        this.highAccuracy = highAccuracy;
        this.offline = offline;
        return this;
    }

    public void start() {
        LocationManager manager = LocationManager.getInstance();
        int type = LocationManager.getLocationType();
        if (offline) {
            YZJLocation cached = manager.getCachedLocation();
            if (cached != null) {
                callback.onLocation(cached, type);
                return;
            }
        }
        LocationConfig config = LocationConfig.getDefaultOnce();
        config.setGpsFirst(highAccuracy);
        manager.startOnce(config, new OnceLocationListener() {
            @Override
            public void onReceivedLocation(int type, LocationConfig config, YZJLocation location) {
                callback.onLocation(location, type);
            }

            @Override
            public void onError(int type, LocationConfig config, int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg, type);
            }
        });
    }
}

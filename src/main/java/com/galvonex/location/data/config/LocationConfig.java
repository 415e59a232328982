package com.galvonex.location.data.config;

import java.io.Serializable;

/**
 * How a location request runs: which location type it asks for (0 = the provider's default) and
 * whether GPS is tried before the network.
 */
public class LocationConfig implements Serializable {
    private int thirdLocType;
    private boolean gpsFirst;
    private boolean once;
    private boolean checkGlobalLocPerm;
    private boolean excludeAddress;

    /**
     * A single fix, network first, with the default location type.
     */
    public static LocationConfig getDefaultOnce() {
        LocationConfig config = new LocationConfig();
        config.once = true;
        return config;
    }

    /**
     * Fixes one after another until stopped, network first, with the default location type.
     */
    public static LocationConfig getDefaultContinuous() {
        return new LocationConfig();
    }

    /** Whether the app-wide location permission is checked before locating. */
    public void setCheckGlobalLocPerm(boolean checkGlobalLocPerm) {
        this.checkGlobalLocPerm = checkGlobalLocPerm;
    }

    /** Whether the fix may come without its address (no reverse geocoding). */
    public void setExcludeAddress(boolean excludeAddress) {
        this.excludeAddress = excludeAddress;
    }

    public int getThirdLocType() {
        return thirdLocType;
    }

    public void setThirdLocType(int thirdLocType) {
        this.thirdLocType = thirdLocType;
    }

    public boolean isGpsFirst() {
        return gpsFirst;
    }

    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }

    public boolean isOnce() {
        return once;
    }
}

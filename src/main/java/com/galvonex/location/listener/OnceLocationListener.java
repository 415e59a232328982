package com.galvonex.location.listener;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;

/**
 * Receives the result of a single location request.
 */
public interface OnceLocationListener {

    void onReceivedLocation(int type, LocationConfig config, YZJLocation location);

    void onError(int type, LocationConfig config, int errorCode, String errorMsg);
}

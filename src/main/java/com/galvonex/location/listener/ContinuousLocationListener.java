package com.galvonex.location.listener;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;

/**
 * Receives every fix of a continuous location request.
 */
public interface ContinuousLocationListener {

    void onReceivedContinuousLocation(int type, LocationConfig config, YZJLocation location);

    void onError(int type, LocationConfig config, int errorCode, String errorMsg);
}

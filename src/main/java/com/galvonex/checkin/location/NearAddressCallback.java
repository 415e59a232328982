package com.galvonex.checkin.location;

import com.galvonex.location.data.YZJLocation;

import java.util.List;

/**
 * Results of a GetNearAddressManager run; type is the location type that answered.
 */
public interface NearAddressCallback {
    /** The user's position. */
    void onLocation(YZJLocation location, int type);

    /** Addresses near the user's position, nearest first. */
    void onList(int type, List<YZJLocation> list, int radius);

    /** Locating failed with errorCode. */
    void onFailed(int errorCode, String message, int type);

    /** The run could not be made (errorCode tells why). */
    void onError(int errorCode, String message, int type);
}

package com.galvonex.attendance.util;

import com.amap.api.services.core.PoiItem;
import com.galvonex.location.data.YZJLocation;

/**
 * Turns map SDK places into the app's locations.
 */
public class LocationCoordConverter {

    /** The place's point, its name as feature name and its address (snippet). */
    public static YZJLocation toYZJLocation(PoiItem item) {
        YZJLocation location = new YZJLocation();
        if (item.getLatLonPoint() != null) {
            location.setLatitude(item.getLatLonPoint().getLatitude());
            location.setLongitude(item.getLatLonPoint().getLongitude());
        }
        location.setFeatureName(item.getTitle());
        location.setAddress(item.getSnippet());
        return location;
    }
}

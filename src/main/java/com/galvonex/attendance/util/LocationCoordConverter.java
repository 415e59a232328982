package com.galvonex.attendance.util;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.galvonex.attendance.request.poi.SAttendSearchPOIRequest;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import callback.ResultCallback;
import db.ResourceUtils;

/**
 * Turns map SDK places into the app's locations, converts points between coordinate systems and
 * looks up the place at a point.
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

    /**
     * The point (given in fromType, null meaning the map's "gcj02") in coordType: "wgs84",
     * "bd09" or "gcj02"; other types leave it as it is. With chinaOnly, points outside China,
     * where the systems agree, are left as they are.
     */
    public static LatLng convert(String coordType, LatLng point, String fromType, boolean chinaOnly) {
        String from = fromType == null ? "gcj02" : fromType;
        if (point == null || coordType == null || coordType.equalsIgnoreCase(from)
                || (chinaOnly && (point.longitude < 72.004 || point.longitude > 137.8347 || point.latitude < 0.8293 || point.latitude > 55.8271))) {
            return point;
        }
        double[] gcj = toGcj(from, point.latitude, point.longitude);
        if ("wgs84".equalsIgnoreCase(coordType)) {
            double[] shift = gcjShift(gcj[0], gcj[1]);
            return new LatLng(gcj[0] - shift[0], gcj[1] - shift[1]);
        }
        if ("bd09".equalsIgnoreCase(coordType)) {
            double z = Math.sqrt(gcj[1] * gcj[1] + gcj[0] * gcj[0]) + 0.00002 * Math.sin(gcj[0] * X_PI);
            double theta = Math.atan2(gcj[0], gcj[1]) + 0.000003 * Math.cos(gcj[1] * X_PI);
            return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
        }
        return "gcj02".equalsIgnoreCase(coordType) ? new LatLng(gcj[0], gcj[1]) : point;
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private static double[] toGcj(String from, double lat, double lng) {
        if ("wgs84".equalsIgnoreCase(from)) {
            double[] shift = gcjShift(lat, lng);
            return new double[]{lat + shift[0], lng + shift[1]};
        }
        if ("bd09".equalsIgnoreCase(from)) {
            double x = lng - 0.0065;
            double y = lat - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
            return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
        }
        return new double[]{lat, lng};
    }

    /** The GCJ-02 offset (lat, lng) at a WGS-84 point. */
    private static double[] gcjShift(double lat, double lng) {
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }

    /**
     * Looks up the nearest place within 100 m of location; the callback gets it as a YZJLocation
     * (its name and address), or false when none was found.
     */
    public static void reverseGeocode(Context context, YZJLocation location, ResultCallback callback) {
        if (location == null) {
            callback.onResult(false, null, null);
            return;
        }
        String url = SAttendSearchPOIRequest.createUrl(location, 1, 1, "", 100);
        NetManager.getInstance().sendRequest(new SAttendSearchPOIRequest(url, new Response.ResponseCallback<SAttendSearchPOIRequest.SearchResponse>() {
            @Override
            protected void onSuccess(SAttendSearchPOIRequest.SearchResponse result) {
                boolean found = result != null && !ResourceUtils.isEmpty(result.getLocations());
                callback.onResult(found, found ? result.getLocations().get(0) : null, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onResult(false, null, exception.getErrorMessage());
            }
        }));
    }
}

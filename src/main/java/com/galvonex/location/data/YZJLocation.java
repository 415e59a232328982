package com.galvonex.location.data;

import org.json.JSONObject;
import org.json.JSONException;
import android.location.Location;

import java.io.Serializable;

/**
 * One position fix: coordinates, accuracy in metres, fix time, and the address when it is known.
 */
public class YZJLocation implements Serializable {
    private double latitude;
    private double longitude;
    private float accuracy;
    private long time;
    private String provider;
    private String address;
    private String featureName;

    public YZJLocation() {
    }

    /**
     * Copies coordinates, accuracy, time and provider of a system fix.
     */
    public static YZJLocation from(Location location) {
        YZJLocation l = new YZJLocation();
        l.latitude = location.getLatitude();
        l.longitude = location.getLongitude();
        l.accuracy = location.getAccuracy();
        l.time = location.getTime();
        l.provider = location.getProvider();
        return l;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getProvider() {
        return provider;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    @Override
    public String toString() {
        return "YZJLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", time=" + time +
                ", provider='" + provider + '\'' +
                ", address='" + address + '\'' +
                ", featureName='" + featureName + '\'' +
                '}';
    }

    /**
     * The fix as the light app bridge answers it: coordinates, accuracy in metres, fix time, and
     * the address and its name when known.
     */
    public static JSONObject kdLocationToJson(YZJLocation location) throws JSONException {
        return kdLocationToJson(location, true);
    }

    /**
     * As {@link #kdLocationToJson(YZJLocation)}; retry is false when the fix may be a cached one
     * (offline locating), which the answer tells as "cached".
     */
    public static JSONObject kdLocationToJson(YZJLocation location, boolean retry) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("latitude", location.latitude);
        json.put("longitude", location.longitude);
        json.put("accuracy", location.accuracy);
        json.put("time", location.time);
        json.put("address", location.address);
        json.put("featureName", location.featureName);
        if (!retry) {
            json.put("cached", true);
        }
        return json;
    }
}

package com.galvonex.attendance.controll;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.attendance.data.SAGpsRange;
import com.galvonex.location.data.YZJLocation;

import java.util.List;
import java.util.Locale;

import ug.AttendHomeCallback;

/**
 * The home's map panel under the user's status line: opened over a dimming mask, it tells where
 * the user was located, the group's places with their distance, and the WiFi matched. Tapping it
 * locates again. (No map engine runs here; the panel shows its content as text.)
 */
public class AttendStatusController {

    private static final String KEY_LOCATION = "attend_status_location";

    private final AttendHomeCallback callback;
    private View maskView;
    private View statusAndMapView;
    private ViewGroup mapContainer;
    private TextView mapText;

    private YZJLocation location;
    private List<SAGpsRange> gpsRanges;
    private GPSWifiState wifiState;
    private String wifiName;
    private boolean expanded;
    private boolean paused;

    public AttendStatusController(AttendHomeCallback callback) {
        this.callback = callback;
    }

    public void init(View maskView, View statusAndMapView, View mapContainer) {
        this.maskView = maskView;
        this.statusAndMapView = statusAndMapView;
        this.mapContainer = (ViewGroup) mapContainer;
        mapText = new TextView(mapContainer.getContext());
        this.mapContainer.addView(mapText);
        mapContainer.setOnClickListener(v -> {
            callback.onRelocating();
            callback.onRetryLoad();
        });
        setExpand(false);
    }

    public void setExpand(boolean expand) {
        expanded = expand;
        if (maskView == null) {
            return;
        }
        maskView.setVisibility(expand ? View.VISIBLE : View.GONE);
        mapContainer.setVisibility(expand ? View.VISIBLE : View.GONE);
        statusAndMapView.bringToFront();
        render();
    }

    /** Locating until the first location is bound. */
    public boolean isLocating() {
        return location == null;
    }

    public void bindLocation(YZJLocation location) {
        this.location = location;
        render();
    }

    public void setGpsRanges(List<SAGpsRange> gpsRanges) {
        this.gpsRanges = gpsRanges;
        render();
    }

    public void updateWifiState(GPSWifiState state, String wifiName) {
        this.wifiState = state;
        this.wifiName = wifiName;
        render();
    }

    public void resume() {
        paused = false;
        render();
    }

    public void pause() {
        paused = true;
    }

    public void saveState(Bundle outState) {
        if (location != null) {
            outState.putSerializable(KEY_LOCATION, location);
        }
    }

    public void release() {
        maskView = null;
        statusAndMapView = null;
        mapContainer = null;
        mapText = null;
    }

    private void render() {
        if (paused || mapText == null || !expanded) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (location != null) {
            text.append(location.getAddress() != null ? location.getAddress()
                    : String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude()));
        }
        if (gpsRanges != null) {
            for (SAGpsRange range : gpsRanges) {
                text.append('\n').append(range.getName());
                if (location != null) {
                    float[] metres = new float[1];
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(), range.getLat(),
                            range.getLng(), metres);
                    text.append(String.format(Locale.US, " %.0f m / %d m", metres[0], range.getRadius()));
                }
            }
        }
        if (wifiName != null && wifiState != null) {
            text.append('\n').append(wifiName);
        }
        mapText.setText(text.toString());
    }
}

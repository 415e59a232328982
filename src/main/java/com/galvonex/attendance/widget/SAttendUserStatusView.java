package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.location.data.YZJLocation;

/**
 * The home's line about where the user is against the group's places and WiFis. Tapping it
 * opens or closes the map below (the screen decides); it is ready once locating is over.
 */
public class SAttendUserStatusView extends TextView {

    private GPSWifiState gpsWifiState = GPSWifiState.LOADING;
    private YZJLocation location;
    private boolean expanded;

    public SAttendUserStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(com.yhej.yzj.R.string.sa_tip_locating);
    }

    public void setStatus(GPSWifiState state, String hint, YZJLocation location) {
        this.gpsWifiState = state == null ? GPSWifiState.LOADING : state;
        this.location = location;
        if (gpsWifiState == GPSWifiState.LOADING) {
            setText(com.yhej.yzj.R.string.sa_tip_locating);
        } else {
            setText(hint);
        }
    }

    public GPSWifiState getGpsWifiState() {
        return gpsWifiState;
    }

    /** The name of the place the user stands at, for the photo's mark; else his address. */
    public String getInnerFeature() {
        if (location == null) {
            return null;
        }
        return location.getFeatureName() != null ? location.getFeatureName() : location.getAddress();
    }

    public boolean isLocateReady() {
        return gpsWifiState != GPSWifiState.LOADING;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpand(boolean expand) {
        this.expanded = expand;
        setSelected(expand);
    }
}

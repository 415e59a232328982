package com.galvonex.face.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held; getAngle is the last angle rounded to 0, 90, 180 or 270.
 */
public class ScreenOrientationListener extends OrientationEventListener {
    private int angle;

    public ScreenOrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != ORIENTATION_UNKNOWN) {
            angle = ((orientation + 45) / 90 % 4) * 90;
        }
    }

    public int getAngle() {
        return angle;
    }
}

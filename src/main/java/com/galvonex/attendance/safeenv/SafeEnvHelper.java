package com.galvonex.attendance.safeenv;

import com.galvonex.attendance.controll.SASafeEnvState;
import com.galvonex.attendance.data.SAClockSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's safety facts that a clock-in carries to the server, which judges them.
 */
public final class SafeEnvHelper {

    private SafeEnvHelper() {
    }

    /** "0" for a safe device, else the sum of the SASafeEnvState values found. */
    public static String getFakeStatus(SAClockSetting clockSetting) {
        return MockLocationChecker.isMockLocation() ? String.valueOf(SASafeEnvState.LOCATION_MOCK.getValue()) : "0";
    }

    /** The facts behind the status, as JSON. */
    public static String getFakeJson() {
        try {
            return new JSONObject().put("mockLocation", MockLocationChecker.isMockLocation()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}

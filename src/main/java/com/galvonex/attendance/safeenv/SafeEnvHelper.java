package com.galvonex.attendance.safeenv;

import com.galvonex.attendance.controll.AttendanceController;
import com.galvonex.attendance.controll.ControllerHolder;
import com.galvonex.attendance.controll.SASafeEnvState;
import com.galvonex.attendance.data.SAClockSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's safety facts that a clock-in carries to the server, which judges them.
 */
public final class SafeEnvHelper {

    /** The env code last worked out, -1 when none is kept. */
    private static volatile int envCode = -1;

    private SafeEnvHelper() {
    }

    /**
     * The sum of the SASafeEnvState values the app's attendance controller found (0 = safe, also
     * when none is registered); worked out once until clearEnv.
     */
    public static int getEnvCode() {
        if (envCode < 0) {
            AttendanceController controller = ControllerHolder.getController();
            envCode = controller == null ? 0 : controller.getSafeEnvState();
        }
        return envCode;
    }

    /** Forgets the env code, so the next clock-in checks the device again. */
    public static void clearEnv() {
        envCode = -1;
    }

    /** The env code as a clock-in sends it. */
    public static String encodeEnvInfo(int envCode) {
        return String.valueOf(envCode);
    }

    /** The facts the env check could read (its permissions), as JSON. */
    public static String getEnvPermission() {
        return getFakeJson();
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

package com.galvonex.attendance.safeenv;

import android.provider.Settings;

import app.AppContext;

/**
 * Detects mock (fake) locations.
 */
public final class MockLocationChecker {

    private MockLocationChecker() {
    }

    /**
     * True when the system setting that lets apps supply mock locations is on.
     */
    public static boolean isMockLocation() {
        String value = Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION);
        return value != null && !"0".equals(value);
    }
}

package com.galvonex.utils;

/**
 * The device's unique id as the app's start code asks for it. The id itself is resolved, saved
 * and restored by {@link UserSession} (OAID first, a random id as fallback); this is the name the
 * start code, crash reporting and the attendance settings use for it.
 */
public final class DeviceIdManager {

    private static final DeviceIdManager INSTANCE = new DeviceIdManager();

    private DeviceIdManager() {
    }

    public static DeviceIdManager getInstance() {
        return INSTANCE;
    }

    /** The device id, or null while it is not resolved yet. */
    public String getDeviceId() {
        return UserSession.getInstance().getDeviceId();
    }

    /** The device id when one is known; callback hears it once it is resolved. */
    public String getOrFetchId(UserSession.IdCallback callback) {
        return UserSession.getInstance().getOrFetchId(callback);
    }

    /** Resolves the id from the saved sources, or fetches a new one. */
    public void fetchAndResolve(boolean isStrict, boolean ignoreZeroId, UserSession.IdCallback callback) {
        UserSession.getInstance().fetchAndResolve(isStrict, ignoreZeroId, callback);
    }
}

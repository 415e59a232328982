package com.galvonex.attendance.controll;

/**
 * Unsafe conditions of the device found before a check-in. Each has its own bit, so a sum of
 * values tells which were found.
 */
public enum SASafeEnvState {
    /** The phone is rooted. */
    ROOT(1),
    /** Location comes from a mock provider. */
    LOCATION_MOCK(2),
    /** Hook frameworks or a virtual-app container are running. */
    MALICE_BOOT(4);

    private final int value;

    SASafeEnvState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

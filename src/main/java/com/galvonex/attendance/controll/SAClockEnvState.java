package com.galvonex.attendance.controll;

/**
 * The safe-environment verdict of the home screen: safe; unsafe device (a clock-in needs a
 * remark); or a device that is not the user's bound clock-in device, with or without face
 * compare as the other way in.
 */
public enum SAClockEnvState {
    SAFE,
    UNSAFE_KIND,
    UNSAFE_KIND_UNBIND_KIND,
    UNSAFE_KIND_UNBIND_KIND_NO_FACE
}

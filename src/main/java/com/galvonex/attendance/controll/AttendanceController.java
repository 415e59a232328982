package com.galvonex.attendance.controll;

/**
 * What the host app does for the attendance module (opening pages, mini apps...). The
 * Application registers its implementation with {@link ControllerHolder}.
 */
public interface AttendanceController {
}

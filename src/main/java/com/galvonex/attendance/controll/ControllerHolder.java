package com.galvonex.attendance.controll;

/**
 * Holds the attendance module's {@link AttendanceController}, registered by the Application.
 */
public final class ControllerHolder {

    private static volatile AttendanceController controller;

    private ControllerHolder() {
    }

    public static void register(AttendanceController controller) {
        ControllerHolder.controller = controller;
    }

    /** The registered controller, or null before the Application registered one. */
    public static AttendanceController getController() {
        return controller;
    }
}

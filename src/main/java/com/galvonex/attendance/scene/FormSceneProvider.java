package com.galvonex.attendance.scene;

/**
 * Scene state (dialogs, tips) of one attendance form screen.
 */
public class FormSceneProvider extends AttendSceneProvider {

    /** Cancels a photo upload still running for the screen. */
    public void release() {
        cancelPendingRequest();
    }
}

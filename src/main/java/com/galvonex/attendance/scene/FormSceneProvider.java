package com.galvonex.attendance.scene;

import com.galvonex.attendance.provider.EventBus;

/**
 * Scene state (dialogs, tips) of one attendance form screen.
 */
public class FormSceneProvider extends EventBus {

    /** Nothing is held beyond the screen's life. */
    public void release() {
    }
}

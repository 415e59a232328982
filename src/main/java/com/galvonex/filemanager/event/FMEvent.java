package com.galvonex.filemanager.event;

/**
 * Posted on the EventBus by the file manager when a file was acted on (downloaded, deleted,
 * collected ...); actionType tells which.
 */
public class FMEvent {

    private final int actionType;

    public FMEvent(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }
}

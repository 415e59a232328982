package com.galvonex.attendance.event;

/**
 * Tells the attendance screens that the network came back (true) or was lost (false).
 */
public class AttendNetworkEvent {

    public final boolean connected;

    public AttendNetworkEvent(boolean connected) {
        this.connected = connected;
    }
}

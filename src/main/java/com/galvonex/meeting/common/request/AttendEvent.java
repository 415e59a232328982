package com.galvonex.meeting.common.request;

/**
 * Callback of a request whose reply is ignored: failures are reported as by RequestCallback.
 */
public class AttendEvent extends RequestCallback<String> {

    public AttendEvent() {
        super(false);
    }
}

package com.galvonex.meeting.common.request;

/**
 * A callback for requests whose reply nobody waits for: it only logs the outcome.
 */
public class SilentRequestCallback<T> extends RequestCallback<T> {

    public SilentRequestCallback(boolean silent) {
        super(silent);
    }
}

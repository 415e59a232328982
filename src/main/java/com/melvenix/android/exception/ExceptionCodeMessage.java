package com.melvenix.android.exception;

/**
 * Error codes the server answers with.
 */
public final class ExceptionCodeMessage {

    /** The event of an event message (msgType 9) could not be handled. */
    public static final int CODE_EVENT_ERROR = 4001;

    private ExceptionCodeMessage() {
    }
}

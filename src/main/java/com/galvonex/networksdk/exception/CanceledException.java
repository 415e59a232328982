package com.galvonex.networksdk.exception;

/**
 * The request was canceled (NetManager.cancelRequest) before its answer came.
 */
public class CanceledException extends NetworkException {

    public CanceledException(Throwable cause) {
        super(cause);
    }
}

package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.exception.FileNotFoundException;
import com.galvonex.networksdk.exception.NetworkException;

/**
 * Turns whatever ended a call into the NetworkException callers handle: a NetworkException stays
 * as it is, a missing file becomes FileNotFoundException, anything else (timeouts, refused
 * connections, I/O errors) a NetworkException wrapping it.
 */
public class ExceptionConverter {

    private final Exception mException;

    public ExceptionConverter(Exception exception) {
        mException = exception;
    }

    public NetworkException convert() {
        if (mException instanceof NetworkException) {
            return (NetworkException) mException;
        }
        if (mException instanceof java.io.IOException && "Canceled".equals(mException.getMessage())) {
            // OkHttp fails a call canceled through cancelRequest with "Canceled"
            return new CanceledException(mException);
        }
        if (mException instanceof java.io.FileNotFoundException) {
            FileNotFoundException e = new FileNotFoundException();
            e.initCause(mException);
            return e;
        }
        return new NetworkException(mException);
    }
}

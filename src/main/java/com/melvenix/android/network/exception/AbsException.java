package com.melvenix.android.network.exception;

/**
 * Checked failure of a background or network step, carrying a message meant for the user.
 */
public class AbsException extends Exception {

    private int statusCode;

    public AbsException(String message) {
        super(message);
    }

    public AbsException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Wraps a failed request's error, keeping its message. */
    public AbsException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    /** The message meant for the user. */
    public String getMsg() {
        return getMessage();
    }

    /** The status the failed step reported; 0 when it reported none. */
    public int getStatusCode() {
        return statusCode;
    }
}

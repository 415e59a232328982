package com.melvenix.android.network.exception;

/**
 * Checked failure of a background or network step, carrying a message meant for the user.
 */
public class AbsException extends Exception {

    public AbsException(String message) {
        super(message);
    }

    public AbsException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.dornemex.xuntong.lightapp.runtime.sa;

/**
 * Thrown by a light app bridge operation or event handler when the call cannot be served with what
 * it was given (bad params, or the host lacks what the operation needs). The message is meant for
 * the page.
 */
public class IllegalArgumentException extends RuntimeException {

    public IllegalArgumentException(String message) {
        super(message);
    }
}

/*
 * Base exception for network failures, whose subclasses override the error code, the message and
 * the attached data JSON. The defaults are code 1000, no data JSON, and a localized message that
 * formats the code into a resource string.
 */
package com.galvonex.networksdk.exception;

import db.ResourceUtils;

import or.ErrorStrings;

/**
 * network exception base class
 */
public class NetworkException extends Exception {

    public NetworkException() {
        super();
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getDataJson() {
        return null;
    }

    public int getErrorCode() {
        return 1000;
    }

    public String getErrorMessage() {
        return String.format(ResourceUtils.getString(ErrorStrings.ext_269), getErrorCode());
    }
}

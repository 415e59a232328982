/*
 * Carries the error code, message and optional data JSON reported by a server, returning them in
 * place of the base defaults.
 */
package com.galvonex.networksdk.exception;

import db.ResourceUtils;

import or.ErrorStrings;

/**
 * server error exception
 */
public class ServerException extends NetworkException {

    private int mErrorCode;
    private String mErrorMessage;
    private String mDataJson;

    public ServerException(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        // The two-argument form stores an empty string rather than null, so getDataJson returns ""
        // instead of the base class's null.
        mDataJson = "";
    }

    public ServerException(int errorCode, String errorMessage, String dataJson) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        mDataJson = dataJson;
    }

    @Override
    public String getDataJson() {
        return mDataJson;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getErrorMessage() {
        // Falls back to a localized default only for null; an empty message is returned as is.
        if (mErrorMessage == null) {
            return ResourceUtils.getString(ErrorStrings.ext_271);
        }
        return mErrorMessage;
    }
}

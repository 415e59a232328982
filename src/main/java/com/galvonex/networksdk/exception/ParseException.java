/*
 * Wraps a data-parsing failure as a network exception with error code 1003 and a fixed localized
 * message.
 */
package com.galvonex.networksdk.exception;

import db.ResourceUtils;

import or.ErrorStrings;

/**
 * 数据解析过程中发生的异常
 */
public class ParseException extends NetworkException {
    public ParseException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorCode() {
        return 1003;
    }

    @Override
    public String getErrorMessage() {
        return ResourceUtils.getString(ErrorStrings.ext_270);
    }
}

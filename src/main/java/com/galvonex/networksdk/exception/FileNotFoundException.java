/*
 * Network exception reporting error code 1000, with a localized file-not-found message formatted
 * around that code.
 */
package com.galvonex.networksdk.exception;

import db.ResourceUtils;

import or.ErrorStrings;

public class FileNotFoundException extends NetworkException {
    @Override
    public int getErrorCode() {
        return 1000;
    }

    @Override
    public String getErrorMessage() {
        return String.format(ResourceUtils.getString(ErrorStrings.file_not_found), getErrorCode());
    }
}

package com.galvonex.meeting.common.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import db.ToastUtils;
import logging.Logger;

/**
 * Callback of a request whose reply is parsed to T. Unless it is silent, a failure shows the
 * server's error message as a toast, except for errors the subclass handles itself
 * (isHandledError). Subclasses that only care that it failed override onFail().
 */
public class RequestCallback<T> extends Response.ResponseCallback<T> {

    private static final String TAG = "RequestCallback";

    private final boolean silent;

    public RequestCallback() {
        this(false);
    }

    public RequestCallback(boolean silent) {
        this.silent = silent;
    }

    @Override
    protected void onSuccess(T result) {
        Logger.debug(TAG, getClass().getSimpleName() + " success");
    }

    @Override
    protected void onFail(NetworkException exception) {
        Logger.e(TAG, getClass().getSimpleName() + " failed: " + (exception == null ? null : exception.getErrorMessage()));
        if (!silent && exception != null && !isHandledError(exception) && !TextUtils.isEmpty(exception.getErrorMessage())) {
            ToastUtils.show(exception.getErrorMessage());
        }
        onFail();
    }

    /**
     * The request failed; called after the error was reported.
     */
    protected void onFail() {
    }

    /**
     * True when the subclass shows this error itself, so no toast is shown for it.
     */
    protected boolean isHandledError(NetworkException exception) {
        return false;
    }
}

package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

import logging.Logger;

/**
 * Outcome of one network request: the parsed result on success, or the NetworkException that
 * ended it.
 */
public final class Response<T> {

    private final T result;
    private final NetworkException error;

    private Response(T result, NetworkException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(NetworkException error) {
        return new Response<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    /** The parsed result; null for a failed request (and for requests whose body is ignored). */
    public T getResult() {
        return result;
    }

    /** Why the request failed; null on success. */
    public NetworkException getError() {
        return error;
    }

    /**
     * Receives the outcome of a request. Subclasses implement onSuccess and may handle a failure
     * under any of the names onFail, onFailure or onError (onFail calls onFailure, which calls
     * onError, which logs it).
     */
    public abstract static class ResponseCallback<T> {

        /** Passes response to onSuccess or, when it failed, to onFail (nothing once canceled). */
        public void deliver(Response<T> response) {
            if (isCanceled()) {
                return;
            }
            if (response.isSuccess()) {
                onSuccess(response.getResult());
            } else {
                onFail(response.getError());
            }
        }

        protected abstract void onSuccess(T result);

        /** True when the result is no longer wanted: it is then not delivered. */
        protected boolean isCanceled() {
            return false;
        }

        /** Paged callers say whether more pages follow; a plain request has none. */
        protected boolean hasMore() {
            return false;
        }

        protected void onFail(NetworkException exception) {
            onFailure(exception);
        }

        protected void onFailure(NetworkException exception) {
            onError(exception);
        }

        protected void onError(NetworkException exception) {
            Logger.e("Response", "request failed: " + (exception == null ? null : exception.getMessage()));
        }
    }

    /** A ResponseCallback under its other name, as the coroutine requests use it. */
    public abstract static class Listener<T> extends ResponseCallback<T> {
    }
}

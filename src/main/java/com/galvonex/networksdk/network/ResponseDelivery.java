package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

/**
 * Hands parsed results and errors to the request's listener.
 */
public interface ResponseDelivery {

    void deliverResponse(Request<?> request, Response<?> response);

    void deliverError(Request<?> request, NetworkException exception);
}

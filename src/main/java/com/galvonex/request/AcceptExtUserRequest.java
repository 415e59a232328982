package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

/**
 * Accepts the external friend application of userId.
 */
public class AcceptExtUserRequest extends ExtFriendAnswerRequest {

    public AcceptExtUserRequest(Response.ResponseCallback<Void> listener) {
        super("openaccess/newrest/extfriend/accept", listener);
    }
}

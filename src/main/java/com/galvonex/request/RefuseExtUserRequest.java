package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

/**
 * Refuses the external friend application of userId.
 */
public class RefuseExtUserRequest extends ExtFriendAnswerRequest {

    public RefuseExtUserRequest(Response.ResponseCallback<Void> listener) {
        super("openaccess/newrest/extfriend/refuse", listener);
    }
}

package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

/**
 * Follows user_id in the colleague circle.
 */
public class CreateFriendShipRequest extends FriendShipRequest {

    public CreateFriendShipRequest(Response.ResponseCallback<Void> listener) {
        super("snsapi/friendships/create", listener);
    }
}

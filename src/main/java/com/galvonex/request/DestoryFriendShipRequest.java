package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

/**
 * Unfollows user_id in the colleague circle.
 */
public class DestoryFriendShipRequest extends FriendShipRequest {

    public DestoryFriendShipRequest(Response.ResponseCallback<Void> listener) {
        super("snsapi/friendships/destroy", listener);
    }
}

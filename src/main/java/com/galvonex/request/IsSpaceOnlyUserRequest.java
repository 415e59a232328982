package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import model.SpaceUserStatus;

/**
 * Asks whether the signed-in user belongs only to a personal space (no organisation).
 */
public class IsSpaceOnlyUserRequest extends PureJSONRequest<SpaceUserStatus> {

    public IsSpaceOnlyUserRequest(Response.ResponseCallback<SpaceUserStatus> listener) {
        super(UrlUtils.buildUrl("openaccess/user/isSpaceOnlyUser"), listener);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected SpaceUserStatus parse(String result) {
        return new Gson().fromJson(result, SpaceUserStatus.class);
    }
}

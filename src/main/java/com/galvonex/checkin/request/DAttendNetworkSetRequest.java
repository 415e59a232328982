package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

/**
 * Whether the company manages check-in ranges in the new (light app) group settings.
 */
public class DAttendNetworkSetRequest extends PureJSONRequest<Boolean> {

    public DAttendNetworkSetRequest(Response.ResponseCallback<Boolean> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/networkSet/get"), callback);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected Boolean parse(String result) {
        return Boolean.parseBoolean(result);
    }
}

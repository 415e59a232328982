package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records that the signed-in user agreed to the user protocol protocolId.
 */
public class SetUserProtocolRequest extends PureJSONRequest<Void> {

    private String protocolId;

    public SetUserProtocolRequest(Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("openaccess/user/agreeProtocol"), listener);
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("protocolId", protocolId).toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}

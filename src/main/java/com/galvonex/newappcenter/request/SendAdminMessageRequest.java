package com.galvonex.newappcenter.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the company's admins a message from user userName (e.g. asking to open an app of type).
 */
public class SendAdminMessageRequest extends PureJSONRequest<Void> {

    private String eid;
    private String type;
    private String userName;

    public SendAdminMessageRequest(Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("appservice/threeTerminal/comApp/sendAdminMessage"), listener);
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().putOpt("eid", eid).putOpt("type", type).putOpt("userName", userName).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}

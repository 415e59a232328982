package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the signed-in user's display name (in company eid of environment envName).
 */
public class ChangeUserNameRequest extends PureJSONRequest<Void> {

    private String token;
    private String tokenSecret;
    private String envName;
    private String name;
    private String eid;

    public ChangeUserNameRequest(Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("openaccess/user/updateName"), listener);
    }

    public void setParams(String token, String tokenSecret, String envName, String name, String eid) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.envName = envName;
        this.name = name;
        this.eid = eid;
    }

    /** The token secret signs the request (NetManager) and is not sent. */
    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("token", token).put("envName", envName).put("name", name).put("eid", eid).toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}

package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves who may add the user as an external friend: canAdd, and needVerify (adding waits for the
 * user's approval).
 */
public class SetUserExtProfileRequest extends PureJSONRequest<Void> {

    private boolean canAdd;
    private boolean needVerify;

    public SetUserExtProfileRequest(Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/setUserExtProfile"), listener);
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("canAdd", canAdd).put("needVerify", needVerify).toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}

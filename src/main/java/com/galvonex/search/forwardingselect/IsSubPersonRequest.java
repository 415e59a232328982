/*
 * Sends a JSON body holding the current user's open_eid, the stored token and a person id to the
 * contacts isSubPerson endpoint, and passes the response's isSub flag to the callback as a
 * Boolean. Call setPersonId before the request is sent; with a null id, org.json's put drops the
 * personId key.
 */
package com.galvonex.search.forwardingselect;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.AppPrefs;

public class IsSubPersonRequest extends PureJSONRequest<Boolean> {

    private String personId;

    @Override
    public Map<String, String> getHeaders() {
        // Adds two fixed headers by mutating the map the superclass returns, so every base header
        // is kept.
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getSignature());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", Me.get().open_eid);
        object.put("token", AppPrefs.getInstance().getToken());
        object.put("personId", personId);
        return object.toString();
    }

    @Override
    protected Boolean parse(String result) throws ParseException {
        try {
            // optBoolean yields false when isSub is missing or not a boolean, so only a body that
            // is not a JSON object raises ParseException.
            return new JSONObject(result).optBoolean("isSub");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public IsSubPersonRequest(Response.ResponseCallback<Boolean> callback) {
        super(UrlUtils.buildUrl("openaccess/contacts/isSubPerson"), callback);
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}

package com.galvonex.publicaccounts.requests;

import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the message push of a public account on ("add") or off ("del").
 */
public class PublicAccountPushEnableRequest extends PureJSONRequest<Void> {

    /** "add" or "del". */
    public String action;
    /** Public account id. */
    public String pid;

    public PublicAccountPushEnableRequest() {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/public/pushEnable.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("action", action);
        json.put("pid", pid);
        return json.toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}

package com.galvonex.publicaccounts.requests;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the public account publicId has messages its managers have not read yet.
 */
public class PublicAccountUnreadRequest extends PureJSONRequest<Boolean> {

    public String publicId;

    public PublicAccountUnreadRequest() {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/public/hasUnread.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("publicId", publicId);
        return object.toString();
    }

    /**
     * data is true or false; anything else counts as no unread messages.
     */
    @Override
    protected Boolean parse(String result) throws ParseException {
        return "true".equalsIgnoreCase(result == null ? null : result.trim());
    }
}

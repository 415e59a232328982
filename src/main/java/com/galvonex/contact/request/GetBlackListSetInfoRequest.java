package com.galvonex.contact.request;

import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the blacklist setting of member memberId as the current user sees it.
 */
public class GetBlackListSetInfoRequest extends PureJSONRequest<BlackListSetInfo> {

    private final String memberId;

    public GetBlackListSetInfoRequest(String memberId, Response.ResponseCallback<BlackListSetInfo> listener) {
        super(UrlUtils.buildUrl("openaccess/blacklist/setInfo"), listener);
        this.memberId = memberId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("memberId", memberId).toString();
    }

    @Override
    protected BlackListSetInfo parse(String result) throws ParseException {
        try {
            JSONObject data = new JSONObject(result);
            BlackListSetInfo info = new BlackListSetInfo();
            info.title = data.optString("title");
            info.canSet = data.optBoolean("canSet");
            info.inBlackList = data.optBoolean("inBlackList");
            return info;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}

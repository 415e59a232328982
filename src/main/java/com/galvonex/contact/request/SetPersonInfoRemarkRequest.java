package com.galvonex.contact.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the current user's remark (private note name) on person userId. Succeeds with true.
 */
public class SetPersonInfoRemarkRequest extends PureJSONRequest<Boolean> {

    private final String userId;
    private final String remark;

    public SetPersonInfoRemarkRequest(String userId, String remark, Response.ResponseCallback<Boolean> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/setPersonRemark"), listener);
        this.userId = userId;
        this.remark = remark;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("userId", userId).put("remark", remark).toString();
    }

    @Override
    protected Boolean parse(String result) throws ParseException {
        return Boolean.TRUE;
    }
}

package com.galvonex.contact.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the signed-in user (by token) may see the mobile numbers of the checked persons; the
 * reply data is true or false.
 */
public class CheckMobileVisibleRangeByTokenRequest extends PureJSONRequest<Boolean> {

    private String checkedPersonIds;

    public CheckMobileVisibleRangeByTokenRequest(Response.ResponseCallback<Boolean> listener) {
        super(UrlUtils.buildUrl("openaccess/contacts/checkMobileVisibleRangeByToken"), listener);
    }

    /** Ids of the persons, comma-separated. */
    public void setCheckedPersonIds(String checkedPersonIds) {
        this.checkedPersonIds = checkedPersonIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("checkedPersonIds", checkedPersonIds);
        return json.toString();
    }

    @Override
    protected Boolean parse(String result) {
        return Boolean.parseBoolean(result);
    }
}

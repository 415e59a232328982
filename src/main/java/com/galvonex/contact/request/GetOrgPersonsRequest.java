package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons of department orgId in company eId.
 */
public class GetOrgPersonsRequest extends PureJSONRequest<List<PersonDetail>> {

    private final String orgId;
    private final String eId;

    public GetOrgPersonsRequest(String orgId, String eId, Response.ResponseCallback<List<PersonDetail>> listener) {
        super(UrlUtils.buildUrl("openaccess/contacts/personsByOrg"), listener);
        this.orgId = orgId;
        this.eId = eId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("orgId", orgId).put("eid", eId).toString();
    }

    @Override
    protected List<PersonDetail> parse(String result) throws ParseException {
        List<PersonDetail> list = new Gson().fromJson(result, new TypeToken<List<PersonDetail>>() {
        }.getType());
        return list == null ? new ArrayList<PersonDetail>() : list;
    }
}

package com.galvonex.contact.navorg.selectedOrgs;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The persons of department orgId (and of its sub-departments when getSubPerson is "1"): person id
 * to the department he is in.
 */
public class GetPersonIdsByOrgIdOrSubOrgIdsRequest extends PureJSONRequest<HashMap<String, SelectedOrg>> {

    private String orgId;
    private String getSubPerson;

    public GetPersonIdsByOrgIdOrSubOrgIdsRequest(Response.ResponseCallback<HashMap<String, SelectedOrg>> listener) {
        super(UrlUtils.buildUrl("openaccess/contacts/getPersonIdsByOrgIdOrSubOrgIds"), listener);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setGetSubPerson(String getSubPerson) {
        this.getSubPerson = getSubPerson;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("orgId", orgId).put("getSubPerson", getSubPerson).toString();
    }

    @Override
    protected HashMap<String, SelectedOrg> parse(String result) throws ParseException {
        return new Gson().fromJson(result, new TypeToken<HashMap<String, SelectedOrg>>() {
        }.getType());
    }
}

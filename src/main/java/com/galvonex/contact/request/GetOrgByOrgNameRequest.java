package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.OrgInfo;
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
 * The organizations of company eId whose names hold orgName. type is passed on as the
 * server's org type filter.
 */
public class GetOrgByOrgNameRequest extends PureJSONRequest<List<OrgInfo>> {

    private String orgName;
    private String eId;
    private int type;

    public GetOrgByOrgNameRequest(Response.ResponseCallback<List<OrgInfo>> listener) {
        super(UrlUtils.buildUrl("openaccess/contacts/orgsByName"), listener);
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("orgName", orgName).put("eid", eId).put("type", type).toString();
    }

    @Override
    protected List<OrgInfo> parse(String result) throws ParseException {
        List<OrgInfo> list = new Gson().fromJson(result, new TypeToken<List<OrgInfo>>() {
        }.getType());
        return list == null ? new ArrayList<OrgInfo>() : list;
    }
}

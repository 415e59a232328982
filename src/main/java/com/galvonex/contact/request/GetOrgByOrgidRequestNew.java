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
 * The child organizations of orgId (the company's top level for an empty id) in company eId. type is passed on as the
 * server's org type filter.
 */
public class GetOrgByOrgidRequestNew extends PureJSONRequest<List<OrgInfo>> {

    private final String key;
    private String orgId;
    private String eId;
    private int type;

    public GetOrgByOrgidRequestNew(Response.ResponseCallback<List<OrgInfo>> listener) {
        this("openaccess/contacts/orgsByParent", "orgId", listener);
    }

    /** The same request to path, with the org value sent under key. */
    protected GetOrgByOrgidRequestNew(String path, String key, Response.ResponseCallback<List<OrgInfo>> listener) {
        super(UrlUtils.buildUrl(path), listener);
        this.key = key;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put(key, orgId).put("eid", eId).put("type", type).toString();
    }

    @Override
    protected List<OrgInfo> parse(String result) throws ParseException {
        List<OrgInfo> list = new Gson().fromJson(result, new TypeToken<List<OrgInfo>>() {
        }.getType());
        return list == null ? new ArrayList<OrgInfo>() : list;
    }
}

package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.galvonex.networksdk.network.Response;

import java.util.List;

/**
 * The organizations of company eId whose names hold orgName. type is passed on as the
 * server's org type filter.
 */
public class GetOrgByOrgNameRequest extends GetOrgByOrgidRequestNew {

    public GetOrgByOrgNameRequest(Response.ResponseCallback<List<OrgInfo>> listener) {
        super("openaccess/contacts/orgsByName", "orgName", listener);
    }

    public void setOrgName(String orgName) {
        setOrgId(orgName);
    }
}

package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.UrlUtils;

import java.util.List;

/**
 * The companies (networks) the signed-in user belongs to.
 */
public class MyNetworksRequest extends PureJSONRequest<List<CompanyContact>> {

    public MyNetworksRequest(Response.ResponseCallback<List<CompanyContact>> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/myNetworks"), listener);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected List<CompanyContact> parse(String result) {
        return new Gson().fromJson(result, new TypeToken<List<CompanyContact>>() {
        }.getType());
    }
}

package com.galvonex.contact.personselected.compensate;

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
 * The persons whose open ids (oids, comma separated) are given.
 */
public class OidToPersonsRequest extends PureJSONRequest<List<PersonDetail>> {

    private String oids;

    public OidToPersonsRequest(Response.ResponseCallback<List<PersonDetail>> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/getPersonsByOids"), listener);
    }

    public void setParams(String oids) {
        this.oids = oids;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("oids", oids).toString();
    }

    @Override
    protected List<PersonDetail> parse(String result) throws ParseException {
        List<PersonDetail> list = new Gson().fromJson(result, new TypeToken<List<PersonDetail>>() {
        }.getType());
        return list == null ? new ArrayList<PersonDetail>() : list;
    }
}

package com.galvonex.request;

import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a group classify named name; answers the new classify.
 */
public class AddClassifyRequest extends PureJSONRequest<GroupClassifyEntity> {

    private final String name;

    public AddClassifyRequest(Response.ResponseCallback<GroupClassifyEntity> listener, String name) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/groupClassify/add.action"), listener);
        this.name = name;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("name", name).toString();
    }

    @Override
    protected GroupClassifyEntity parse(String result) throws ParseException {
        return parseClassify(result);
    }

    /** The classify in a reply's data: {id, name, isCanDelete}. */
    static GroupClassifyEntity parseClassify(String result) throws ParseException {
        try {
            JSONObject json = new JSONObject(result);
            GroupClassifyEntity entity = new GroupClassifyEntity();
            entity.id = json.optString("id");
            entity.name = json.optString("name");
            entity.isCanDelete = json.optBoolean("isCanDelete", true);
            return entity;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}

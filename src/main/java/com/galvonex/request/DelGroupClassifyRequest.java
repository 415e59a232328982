package com.galvonex.request;

import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes group groupId out of classify classifyId; answers the classify it left.
 */
public class DelGroupClassifyRequest extends PureJSONRequest<GroupClassifyEntity> {

    private final String groupId;
    private final String classifyId;

    public DelGroupClassifyRequest(Response.ResponseCallback<GroupClassifyEntity> listener, String groupId, String classifyId) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/groupClassify/delGroup.action"), listener);
        this.groupId = groupId;
        this.classifyId = classifyId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("groupId", groupId).put("classifyId", classifyId).toString();
    }

    @Override
    protected GroupClassifyEntity parse(String result) throws ParseException {
        return AddClassifyRequest.parseClassify(result);
    }
}

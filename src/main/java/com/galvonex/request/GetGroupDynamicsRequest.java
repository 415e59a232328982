package com.galvonex.request;

import com.galvonex.domain.ChatBannerBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for the dynamics (announcement, workflow banners) of a group changed since updateTime.
 */
public class GetGroupDynamicsRequest extends PureJSONRequest<GetGroupDynamicsRequest.DynamicsResult> {

    private String groupId;
    private long updateTime;

    public GetGroupDynamicsRequest(Response.ResponseCallback<DynamicsResult> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/group/getGroupDynamics.action"), listener);
    }

    public void setParam(String groupId, long updateTime) {
        this.groupId = groupId;
        this.updateTime = updateTime;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .put("groupId", groupId)
                .put("updateTime", updateTime)
                .toString();
    }

    @Override
    protected DynamicsResult parse(String result) throws ParseException {
        try {
            return new DynamicsResult(new JSONObject(result).optJSONArray("dynamics"));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /** The dynamics of the answer (empty when there are none). */
    public static class DynamicsResult {
        public final List<ChatBannerBean> dynamics = new ArrayList<>();

        DynamicsResult(JSONArray array) {
            if (array != null) {
                dynamics.addAll(Arrays.asList(new Gson().fromJson(array.toString(), ChatBannerBean[].class)));
            }
        }
    }
}

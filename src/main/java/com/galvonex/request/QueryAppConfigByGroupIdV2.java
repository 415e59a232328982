package com.galvonex.request;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import model.AppConfigItem;
import model.AppGroupConfig;

/**
 * Asks the server for the apps configured for one chat, by the chat's id, range and category.
 */
public class QueryAppConfigByGroupIdV2 extends PureJSONRequest<QueryAppConfigByGroupIdV2.AppConfigResult> {

    private String groupId;
    private String groupRange;
    private String category;

    public QueryAppConfigByGroupIdV2(Response.ResponseCallback<AppConfigResult> listener) {
        super(UrlUtils.buildUrl("openaccess/appconfig/queryByGroupIdV2"), listener);
    }

    public void setParam(String groupId, String groupRange, String category) {
        this.groupId = groupId;
        this.groupRange = groupRange;
        this.category = category;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .put("eid", Me.get().open_eid)
                .put("groupId", groupId)
                .put("groupRange", groupRange)
                .put("category", category)
                .toString();
    }

    @Override
    protected AppConfigResult parse(String result) throws ParseException {
        try {
            return new AppConfigResult(new JSONObject(result));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /** The apps of the answer's "data" list (empty when there is none), also as a panel config. */
    public static class AppConfigResult {
        public final List<AppConfigItem> appList;
        public final AppGroupConfig config;

        public AppConfigResult(JSONObject json) throws JSONException {
            appList = QueryAppConfigByEid.readApps(json.optJSONArray("data"));
            config = new AppGroupConfig(new JSONObject().put("appList", json.optJSONArray("data")).toString());
        }
    }
}

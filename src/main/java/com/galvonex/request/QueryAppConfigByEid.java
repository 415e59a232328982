package com.galvonex.request;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.AppConfigItem;

/**
 * Asks the server for every app configured for the current company (eid), with the chats
 * each app is offered in.
 */
public class QueryAppConfigByEid extends PureJSONRequest<QueryAppConfigByEid.AppListResult> {

    public QueryAppConfigByEid(Response.ResponseCallback<AppListResult> listener) {
        super(UrlUtils.buildUrl("openaccess/appconfig/queryByEid"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("eid", Me.get().open_eid).toString();
    }

    @Override
    protected AppListResult parse(String result) throws ParseException {
        try {
            return new AppListResult(new JSONObject(result));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /** The apps of the answer's "data" list (empty when there is none). */
    public static class AppListResult {
        public final List<AppConfigItem> appList;

        public AppListResult(JSONObject json) {
            appList = readApps(json.optJSONArray("data"));
        }
    }

    /** Reads the app entries the app-config requests answer with; entries that are no object are skipped. */
    static List<AppConfigItem> readApps(JSONArray array) {
        List<AppConfigItem> apps = new ArrayList<>();
        if (array == null) {
            return apps;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            AppConfigItem configItem = new AppConfigItem();
            configItem.setAppName(item.optString("appName"));
            configItem.setAppUrl(item.optString("appUrl"));
            configItem.setAppType(item.optInt("appType"));
            configItem.setIconUrl(item.optString("iconUrl"));
            configItem.setGroupAppFID(item.optString("groupAppFID"));
            configItem.setGroupRange(item.optInt("groupRange"));
            configItem.setGroupType(item.optInt("groupType"));
            configItem.setUpdateTimeStamp(item.optString("updateTimeStamp"));
            configItem.setIsNew(item.optInt("isNew"));
            configItem.setIsEnableDel(item.optBoolean("isEnableDel"));
            apps.add(configItem);
        }
        return apps;
    }
}

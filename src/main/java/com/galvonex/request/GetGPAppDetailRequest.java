package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import model.AppConfigItem;

/**
 * Asks the server for the current details of chat apps, given their FIDs joined by commas.
 */
public class GetGPAppDetailRequest extends PureJSONRequest<GetGPAppDetailRequest.AppDetailResult> {

    private String groupAppFIDs;

    public GetGPAppDetailRequest(Response.ResponseCallback<AppDetailResult> listener) {
        super(UrlUtils.buildUrl("openaccess/appconfig/getGroupAppDetail"), listener);
    }

    /** @param groupAppFIDs the app FIDs, e.g. "a,b,c" */
    public void setParam(String groupAppFIDs) {
        this.groupAppFIDs = groupAppFIDs;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("groupAppFIDs", groupAppFIDs).toString();
    }

    @Override
    protected AppDetailResult parse(String result) throws ParseException {
        try {
            return new AppDetailResult(new JSONObject(result));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /** The apps of the answer's "data" list (empty when there is none). */
    public static class AppDetailResult {
        public final List<AppConfigItem> appList;

        public AppDetailResult(JSONObject json) {
            appList = QueryAppConfigByEid.readApps(json.optJSONArray("data"));
        }
    }
}

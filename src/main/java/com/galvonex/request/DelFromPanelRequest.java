package com.galvonex.request;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes the apps groupAppFIDs (comma separated) from the panel of one chat.
 */
public class DelFromPanelRequest extends PureJSONRequest<DelFromPanelRequest.DelFromPanelResult> {

    private String groupId;
    private String groupRange;
    private String category;
    private String groupAppFIDs;

    public DelFromPanelRequest(Response.ResponseCallback<DelFromPanelResult> listener) {
        super(UrlUtils.buildUrl("openaccess/appconfig/delFromPanel"), listener);
    }

    public void setParam(String groupId, String groupRange, String category, String groupAppFIDs) {
        this.groupId = groupId;
        this.groupRange = groupRange;
        this.category = category;
        this.groupAppFIDs = groupAppFIDs;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .put("eid", Me.get().open_eid)
                .put("groupId", groupId)
                .put("groupRange", groupRange)
                .put("category", category)
                .put("groupAppFIDs", groupAppFIDs)
                .toString();
    }

    @Override
    protected DelFromPanelResult parse(String result) throws ParseException {
        return new DelFromPanelResult();
    }

    /** The answer carries no data; success is the response's. */
    public static class DelFromPanelResult {
    }
}

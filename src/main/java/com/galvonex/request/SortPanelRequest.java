package com.galvonex.request;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the new order of the apps of one chat's panel: groupAppFIDs, comma separated, in their order.
 */
public class SortPanelRequest extends PureJSONRequest<SortPanelRequest.SortPanelResult> {

    private String groupId;
    private String groupRange;
    private String category;
    private String groupAppFIDs;

    public SortPanelRequest(Response.ResponseCallback<SortPanelResult> listener) {
        super(UrlUtils.buildUrl("openaccess/appconfig/sortPanel"), listener);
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
    protected SortPanelResult parse(String result) throws ParseException {
        return new SortPanelResult();
    }

    /** The answer carries no data; success is the response's. */
    public static class SortPanelResult {
    }
}

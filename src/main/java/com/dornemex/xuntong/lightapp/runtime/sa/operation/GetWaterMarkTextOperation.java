package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

import app.team.settings.TeamPrefs;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "getWaterMarkText": the team's watermark lines.
 */
public class GetWaterMarkTextOperation extends BaseJsOperation {

    public GetWaterMarkTextOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject data = new JSONObject();
        data.put("isCustom", TeamPrefs.getCustomWatermark());
        data.put("firstText", TeamPrefs.getFirstWatermark());
        data.put("secondText", TeamPrefs.getSecondWatermark());
        response.success(data);
    }
}

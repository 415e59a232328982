/*
 * Answers which features the current environment supports. For each key in the features array it
 * puts an entry into a result object, then sends that object asynchronously. The keys ext, cast
 * and filePreview are fixed to 0 or 1 from local settings; any other key asks DelegateHelper for a
 * value. Missing params fail with the bridge parameter error message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;
import com.galvonex.delegate.DelegateHelper;

import common.CommonUtils;
import bridge.BridgeRequest;
import pc.JsResponse;
import app.team.settings.TeamPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询当前环境支持的功能
 *
 */
public class FeatureQueryOperation extends BaseJsOperation {

    public FeatureQueryOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        response.setAsync(true);
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(CommonUtils.getString(R.string.js_bridge_2));
            response.send();
            return;
        }

        final JSONObject data = new JSONObject();
        final JSONArray features = params.optJSONArray("features");
        // For example, features ["cast","ext","x"] with casting enabled and no delegate value for
        // x yields {"cast":1,"ext":0}. Keys whose value is null are left out rather than set to
        // null.
        for (int i = 0; i < features.length(); i++) {
            final String featureKey = features.optString(i);
            switch (featureKey) {
                case "ext":
                    // ext is reported as 0 whatever the environment.
                    data.put(featureKey, 0);
                    break;
                case "cast":
                    data.put(featureKey, DelegateHelper.INSTANCE.isEnableCast() ? 1 : 0);
                    break;
                case "filePreview":
                    data.put(featureKey, TeamPrefs.isFilePreviewEnabled() ? 1 : 0);
                    break;
                default:
                    final Object value = DelegateHelper.INSTANCE.getFeatureValue(featureKey);
                    if (value != null) {
                        data.put(featureKey, value);
                    }
                    break;
            }
        }
        response.setData(data);
        response.send();
    }

}

/*
 * Hands the "tag" parameter of a bridge call to MiniAppLauncher.launch, or answers with a
 * params_empty error when the tag is missing or empty.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import launcher.MiniAppLauncher;
import db.ResourceUtils;
import db.StringUtils;

/**
 * 根据 tag 参数交给 {@link MiniAppLauncher} 处理
 * <p>
 */
public class TagOperation extends BaseOperation2 {

    public TagOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject paramsJson = request.getParams();
        String tag = paramsJson.optString("tag");
        if (StringUtils.isEmpty(tag)) {
            response.setError(ResourceUtils.getString(R.string.params_empty));
            response.send();
        } else {
            // On this path the response is neither sent nor marked asynchronous; launching is all
            // the call does.
            MiniAppLauncher.launch(activity, tag);
        }
    }
}

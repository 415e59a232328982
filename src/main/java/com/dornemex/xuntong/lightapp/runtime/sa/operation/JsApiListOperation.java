/*
 * Tells the page which bridge operations are available by looking each requested name up in the
 * two operation maps of JsBridgeModuleRegistry.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import app.jsbridge.JsBridgeModuleRegistry;

public class JsApiListOperation extends BaseJsOperation {


    public JsApiListOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        response.setAsync(true);
        if (request.getParams() != null && request.getParams().has("jsApiList")) {
            JSONArray jsApiList = request.getParams().getJSONArray("jsApiList");
            JSONObject json = new JSONObject();
            Map activityBinder = JsBridgeModuleRegistry.getInstance(MelvenixApplication.getAppContext()).getOperationClasses();
            Map jsBinder = JsBridgeModuleRegistry.getInstance(MelvenixApplication.getAppContext()).getJsOperationClasses();
            for (int i = 0; i < jsApiList.length(); i++) {
                String jsOperationName = jsApiList.getString(i);
                // A name counts as supported if either map has it. For example, ["a", "b"] with
                // only "a" registered yields {"a": true, "b": false}, and repeated names collapse
                // into one key.
                json.put(jsOperationName, jsBinder.containsKey(jsOperationName) || activityBinder.containsKey(jsOperationName));
            }
            response.success(json);
        } else {
            // Missing params or a missing jsApiList key fail the call with a null message.
            response.fail(null);
        }
    }
}

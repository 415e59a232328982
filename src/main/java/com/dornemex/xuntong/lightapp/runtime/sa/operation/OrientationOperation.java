/*
 * Passes a requested screen orientation from a bridge call to an OrientationCallback found among
 * the constructor arguments. TypedOperation locates that callback and runs handle on the main
 * thread. handle forwards the "orientation" string unchanged, or an empty string when the key is
 * absent, and answers with the request's callback id.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;

public class OrientationOperation extends TypedOperation<OrientationOperation.OrientationCallback> {

    @Override
    protected boolean isLoadingRequired() {
        // Returning true makes TypedOperation call setAsync(true) before it hands off to the main
        // thread, where the reply is sent.
        return true;
    }

    @Override
    protected Class<OrientationCallback> getCallbackType() {
        return OrientationCallback.class;
    }

    @Override
    protected void handle(BridgeRequest request, JsResponse response, OrientationCallback callback) {
        JSONObject paramsJson = request.getParams();
        if (paramsJson == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.analyse_params_error));
            // This branch sets the error and sends it.
            response.send();
            return;
        }

        String orientation = paramsJson.optString("orientation");
        callback.setOrientation(orientation);

        JSONObject resultJson = new JSONObject();
        try {
            // The result echoes the request's callback id under "callBackId". A JSON failure is
            // only logged, and the response is still sent.
            resultJson.put("callBackId", request.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setData(resultJson);
        response.send();
    }

    public OrientationOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    public interface OrientationCallback {
        void setOrientation(String orientation);
    }

}

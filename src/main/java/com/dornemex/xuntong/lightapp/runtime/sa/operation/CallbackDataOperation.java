/*
 * Hands a string from the web page to a native listener supplied among the constructor arguments.
 * A null parameter object is rejected with error code 1. Otherwise the CallbackDataListener found
 * by findArg receives the callBackData value.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;

/**
 * 回传数据
 * 
 */
public class CallbackDataOperation extends BaseOperation2{
    


    public CallbackDataOperation(Activity activity,Object...args) {
        super(activity,args);
    }

    @Override
	public void execute(BridgeRequest request, JsResponse response) throws Exception {
		JSONObject params = request.getParams();
		if (params == null) {
			response.setSuccess(false);
			response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
			response.setErrorCode(1);
			response.send();
			return;
		}

        // Without a listener the call ends in an error with an empty message.
        CallbackDataListener listener = (CallbackDataListener) findArg(CallbackDataListener.class);
        if (listener == null) {
            response.error("");
        } else {
            // optString returns an empty string when callBackData is absent, so the listener is
            // still called in that case.
            String data = params.optString("callBackData");
            listener.onData(data);
        }
	}
	
	public interface CallbackDataListener {
        void onData(String data);
    }


}

package com.dornemex.xuntong.lightapp.runtime.jsparams;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.jsbridge.JsInvoker;
import pc.JsResponse;

/**
 * The title bar a light app's home page defines (params of defHomeMainTitleBar): its title and
 * buttons; a button's click answers the page's callback callBackId with it and the app id.
 */
public class DefHomeMainTitleBarWrapper {

    public String title;
    public List<Item> items;

    public static class Item {
        public String text;
        public String callBackId;
        /** Set by armClickListener. */
        public transient View.OnClickListener listener;
    }

    /** Gives each button the click that answers the page of response. */
    public void armClickListener(final JsResponse response, final String appId) {
        if (items == null) {
            return;
        }
        for (final Item item : items) {
            item.listener = v -> {
                JSONObject json = new JSONObject();
                try {
                    json.put("callBackId", item.callBackId);
                    json.put("appId", appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsInvoker.getInstance().callJsWithFlag(response.getWebView(), "defHomeMainTitleBar", item.callBackId,
                        JsResponse.build(true, "", "0", json), true);
            };
        }
    }
}

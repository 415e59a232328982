/*
 * Sets the host's title bar from a JSON description sent by a web page. execute requires both an
 * IWebViewHost and a TitleBarHost among the operation's arguments and throws when either is
 * missing. It maps the params onto DefHomeMainTitleBarWrapper with Gson, arms its click listeners
 * with the response and the app id, hands the wrapper to the host and answers with a null result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.google.gson.Gson;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.yhej.yzj.R;

import org.json.JSONObject;

import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;
import vc.IWebViewHost;
import vc.TitleBarHost;

/**
 * TitleBar
 */
public class TitleBarOperation2 extends AppIdOperation {

    @Override
    public void execute(BridgeRequest reques, JsResponse response) throws Exception {
        super.execute(reques, response);
        IWebViewHost iWebView=findArg(IWebViewHost.class);
        if(iWebView==null){
            // These checks throw before setAsync, so a missing host surfaces as an exception
            // rather than a response error.
            throw new IllegalArgumentException(activity.getString(R.string.not_support_use,"IWebViewOperation"));
        }

        TitleBarHost titleBarHost = findArg(TitleBarHost.class);
        if (titleBarHost == null) {
            throw new IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }

        JSONObject object = reques.getParams();
        response.setAsync(true);
        if (object == null) {
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        // Gson fills only the fields the wrapper declares, and unknown keys in the params are
        // ignored.
        DefHomeMainTitleBarWrapper titleBar = new Gson().fromJson(object.toString(), DefHomeMainTitleBarWrapper.class);

        titleBar.armClickListener(this.response,getAppId());

        titleBarHost.setTitleBar(titleBar);
        this.response.setResult(null);
    }

    public TitleBarOperation2(Activity activity, Object... more) {
        super(activity, more);
    }
}

/*
 * Forwards a request to AppUtil.openApp with the name, URL, origin URL and params; the id argument
 * is not passed on.
 */
package app.appbridge;

import android.content.Context;

import db.AppUtil;

import forward.ForwardHandler;

public class ForwardBridge implements ForwardHandler {
    @Override
    public void forward(Context context, String id, String name, String url, String originUrl, String params) {
        AppUtil.openApp(context, name, url, originUrl, params);
    }
}

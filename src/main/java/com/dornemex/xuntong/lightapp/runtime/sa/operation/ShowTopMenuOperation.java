/*
 * Shows a top menu described by the request params and reports which item was tapped. The params
 * JSON is mapped through Gson into ShowTopMenuData. The TopMenuCallback found among the
 * constructor args shows menuList on the main thread, with a MenuClickListener that responds with
 * the tapped item's callBackId.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.yhej.yzj.R;

import bridge.BridgeRequest;
import pc.JsResponse;
import callback.TopMenuCallback;
import app.filepicker.GsonHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTopMenuOperation extends BaseJsOperation {
    public ShowTopMenuOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(final BridgeRequest request, final JsResponse response) throws Exception {
        final TopMenuCallback callback = (TopMenuCallback) findArg(TopMenuCallback.class);
        if (callback == null) {
            // Throws when the host passed no TopMenuCallback. The message names IFellowTopTitle.
            throw new IllegalArgumentException(this.activity.getString(R.string.not_support_use, "IFellowTopTitle"));
        }

        // getParams() is dereferenced here, so a request without params throws a
        // NullPointerException before any menu is shown.
        final ShowTopMenuData menuData = GsonHolder.getGson().fromJson(request.getParams().toString(), ShowTopMenuData.class);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The menu is shown on the main thread, and the listener passed along is the only
                // path that responds.
                callback.showMenu(menuData.menuList, new MenuClickListener() {
                    @Override
                    public void onMenuClick(ShowTopMenuData.MenuItem menu) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("callBackId", menu.callBackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each click calls respond with that item's callBackId.
                        response.respond(json);
                    }
                });
            }
        });
    }

    /**
     * Implemented by the operation and passed to TopMenuCallback.showMenu; onMenuClick is called
     * with the item the user tapped.
     */
    public interface MenuClickListener {
        void onMenuClick(ShowTopMenuData.MenuItem menu);
    }
}

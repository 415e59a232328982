/*
 * Sets the title bar text to the page's "title" parameter. The TitleBar is found among the
 * construction instances through findArg; without one, the call throws the runtime's
 * IllegalArgumentException. The text itself is set later on the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;
import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;
import titlebar.TitleBar;

import org.json.JSONException;

public class SetTitleOperation extends BaseOperation2 {
    public SetTitleOperation(Activity activity, Object... instances) {
        super(activity, instances);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        final TitleBar titleBar = (TitleBar) findArg(TitleBar.class);
        if (titleBar == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }
        // Read here first so that a missing title throws and the call fails rather than succeeds.
        request.getParams().getString("title");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    // The title is read again inside the runnable; the earlier read has already
                    // shown that it is present.
                    String title = request.getParams().getString("title");
                    titleBar.setTitle(title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Hides the title bar's pop-up menu for the page. It finds an IWebViewTitleBar among the
 * constructor arguments, then on the main thread dismisses the pop-up window if it is showing and
 * sets the pop-up button to GONE. Without that argument the call fails at once with an exception.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.yhej.yzj.R;

import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;
import webview.IWebViewTitleBar;

public class HidePopupTitleOperation extends BaseJsOperation {
    public HidePopupTitleOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(final BridgeRequest request, JsResponse response) throws Exception {
        // findArg looks up the host view by type among the constructor args, so hosts that do not
        // pass one cannot use this call.
        final IWebViewTitleBar viewInterface = (IWebViewTitleBar) findArg(IWebViewTitleBar.class);
        if (viewInterface == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Each step checks the title bar and its window for null, since either may be
                // absent, and the button is still hidden when there is no pop-up window.
                if (viewInterface.getTitleBar() != null && viewInterface.getTitleBar().getPopUpWindow() != null) {
                    if (viewInterface.getTitleBar().getPopUpWindow().isShowing()) {
                        viewInterface.getTitleBar().getPopUpWindow().dismiss();
                    }
                }
                if (viewInterface.getTitleBar() != null) {
                    viewInterface.getTitleBar().setPopUpBtnStatus(View.GONE);
                }
            }
        });
    }
}

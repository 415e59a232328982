/*
 * Closes the pop-up menu of the web view's title bar and hides its pop-up button, using the
 * IWebViewTitleBar found among the constructor arguments. Without that delegate, execute throws.
 * Otherwise the view work is posted to the main thread, and no response is sent from here.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.yhej.yzj.R;

import common.CommonUtils;
import webview.IWebViewTitleBar;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * 隐藏PopUp开放接口
 *
 */
@Deprecated
public class DismissPopUpOperation extends BaseJsOperation {

    public DismissPopUpOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {

        final IWebViewTitleBar delegate = (IWebViewTitleBar) findArg(IWebViewTitleBar.class);
        if (delegate == null) {
            throw new IllegalArgumentException(CommonUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {

                // Each getTitleBar() result is null-checked. A missing title bar or pop-up window,
                // or one already closed, makes the dismiss a no-op. The button is still hidden
                // whenever the title bar exists.
                if (delegate.getTitleBar() != null && delegate.getTitleBar().getPopUpWindow() != null
                        && delegate.getTitleBar().getPopUpWindow().isShowing()) {
                    delegate.getTitleBar().getPopUpWindow().dismiss();
                }

                if(delegate.getTitleBar() != null){
                    delegate.getTitleBar().setPopUpBtnStatus(View.GONE);
                }
            }
        });
    }
}

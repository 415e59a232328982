package ui;

import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.yhej.yzj.R;

import org.json.JSONObject;

/**
 * ui.webViewPaddingTop {paddingTop (dp)}: moves the page's content down by that much, e.g. below
 * a title bar laid over it.
 */
public class WebViewPaddingTopOperation extends BaseOperation<WebViewPaddingTopOperation.Params> {

    public static class Params implements IProguard {
        public float paddingTop;
    }

    @Override
    protected void handleData(final Params data) {
        if (data == null || !(webView instanceof View)) {
            failWithMessage(activity.getString(R.string.js_bridge_2));
            return;
        }
        final View view = (View) webView;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int top = Math.round(data.paddingTop * view.getResources().getDisplayMetrics().density);
                view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
            }
        });
        succeed(new JSONObject());
    }
}

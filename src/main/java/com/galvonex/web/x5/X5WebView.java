/*
 * Adapts the Tencent X5 WebView to the app's WebViewExt interface. It converts X5 hit-test results
 * into the app's HitTestResult and relays X5 JavaScript results to android.webkit callbacks. It
 * also reports size from the inner view and forwards scroll changes, with the vertical web scroll
 * offset, to one registered listener.
 */
package com.galvonex.web.x5;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebView;
import com.galvonex.web.view.ScrollChangedListener;
import com.galvonex.web.view.WebViewExt;

public class X5WebView extends WebView implements WebViewExt {
    private ScrollChangedListener scrollListener;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public com.galvonex.web.view.HitTestResult getWebHitTestResult() {
        // A null X5 result maps to an empty HitTestResult rather than null, so callers can read
        // the type without a null check.
        com.tencent.smtt.sdk.WebView.HitTestResult result = getHitTestResult();
        if(result != null){
            return com.galvonex.web.view.HitTestResult.create(result.getType(), result.getExtra());
        }
        return com.galvonex.web.view.HitTestResult.createEmpty();
    }

    @Override
    public void onLayoutReady() {
        if (getChildAt(0) != null) {
            getChildAt(0).scrollTo(0, 0);
        }
    }

    @Override
    public void runJavascript(final String script,final ValueCallback<String> callback) {
        // The X5 callback type differs from android.webkit's, so the value is relayed; a null
        // callback discards it.
        evaluateJavascript(script, new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    callback.onReceiveValue(value);
                }
            }
        });
    }

    /**
     * This overload takes android.webkit's ValueCallback, and runJavascript passes an X5 callback,
     * which selects the X5 overload, so the two methods do not call each other in a loop.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        runJavascript(script, resultCallback);
    }

    @Override
    public int getWebHeight() {
        // Returns 0 when there is no inner view.
        return getView() != null ? getView().getHeight() : 0;
    }

    @Override
    public int getWebWidth() {
        return getView() != null ? getView().getWidth() : 0;
    }

    @Override
    public void setWebViewScrollChangedListener(ScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollListener != null) {
            this.scrollListener
                    .onScrollChanged(getWebScrollY(), l, t, oldl, oldt);
        }
    }
}

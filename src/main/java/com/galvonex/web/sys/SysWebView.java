package com.galvonex.web.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.galvonex.web.view.ScrollChangedListener;
import com.galvonex.web.view.WebViewExt;

/**
 * System web view adapted to the WebViewExt interface (the X5WebView counterpart).
 */
public class SysWebView extends WebView implements WebViewExt {
    private ScrollChangedListener scrollListener;

    public SysWebView(Context context) {
        super(context);
    }

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public com.galvonex.web.view.HitTestResult getWebHitTestResult() {
        WebView.HitTestResult result = getHitTestResult();
        if (result != null) {
            return com.galvonex.web.view.HitTestResult.create(result.getType(), result.getExtra());
        }
        return com.galvonex.web.view.HitTestResult.createEmpty();
    }

    @Override
    public void onLayoutReady() {
        scrollTo(0, 0);
    }

    @Override
    public void runJavascript(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    @Override
    public int getWebHeight() {
        return getHeight();
    }

    @Override
    public int getWebWidth() {
        return getWidth();
    }

    @Override
    public void setWebViewScrollChangedListener(ScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, (int) (getContentHeight() * getScale()), getHeight(), getWidth());
        }
    }
}

package com.galvonex.web.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.AppContext;

/**
 * Screen that shows one web page or light app page. Subclasses decide what to open by overriding
 * getWebParams, and may add to the views in initViews.
 */
public class WebActivity extends AppCompatActivity {

    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_URL = "url";

    protected WebParams webParams;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webParams = getWebParams(getIntent());
        initViews();
        String url = resolveUrl(webParams);
        if (!isFinishing() && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * The page to open; by default the app id and URL extras of the starting intent.
     */
    protected WebParams getWebParams(Intent intent) {
        WebParams.Builder builder = new WebParams.Builder();
        if (intent != null) {
            builder.appId(intent.getStringExtra(EXTRA_APP_ID)).url(intent.getStringExtra(EXTRA_URL));
        }
        return builder.create();
    }

    protected void initViews() {
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
    }

    /**
     * Absolute URLs open as they are. A relative URL belongs to the light app named by the app id
     * ("<server>/lightapp/<appId>" followed by the URL, which may be just a query), or without
     * an app id to the server itself.
     */
    protected String resolveUrl(WebParams params) {
        String url = params.getUrl() == null ? "" : params.getUrl();
        if (!TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            return url;
        }
        String base = AppContext.getBaseUrl();
        if (!TextUtils.isEmpty(params.getAppId())) {
            base = base + "/lightapp/" + params.getAppId();
        }
        if (url.isEmpty() || url.startsWith("?") || url.startsWith("/")) {
            return base + url;
        }
        return base + "/" + url;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}

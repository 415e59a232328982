package com.galvonex.web.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;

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
    protected TitleBar titleBar;

    /** What subclasses reach the page through: the view that shows it. */
    public interface WebPage {
        View getView();
    }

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
            // Mini app and file preview starts name the page "webviewUrl" and its title "titleName".
            String url = intent.hasExtra(EXTRA_URL) ? intent.getStringExtra(EXTRA_URL) : intent.getStringExtra("webviewUrl");
            builder.appId(intent.getStringExtra(EXTRA_APP_ID)).url(url).setTitle(intent.getStringExtra("titleName"));
        }
        return builder.create();
    }

    protected void initViews() {
        setContentView(R.layout.act_web);
        titleBar = findViewById(R.id.titlebar);
        webView = findViewById(R.id.act_web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setupWebTitleBar();
    }

    /** The title bar: the page's title, and the back button closing the screen. */
    protected void setupWebTitleBar() {
        titleBar.setTopTitle(webParams.getTitle());
        titleBar.setTopLeftClickListener(v -> finish());
    }

    public WebPage getWebView() {
        return () -> webView;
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

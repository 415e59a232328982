package com.galvonex.web.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.web.view.SampleWebView;
import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;

import app.AppContext;
import db.AppUtil;

/**
 * Screen that shows one web page or light app page in the app's web view, driven by WebHelper
 * (bridge, title bar, progress, loader). Subclasses decide what to open by overriding
 * getWebParams, and may add to the views in initViews and to the bar in setupWebTitleBar.
 */
public class WebActivity extends AppCompatActivity {

    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_URL = "url";
    /** The whole WebParams the page was opened with (LightAppUIHelper.goToWeb). */
    public static final String EXTRA_PARAMS = "webParams";

    protected WebParams webParams;
    protected WebHelper webHelper;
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
        if (!isFinishing()) {
            webHelper.load(webParams);
        }
        setupWebTitleBar();
    }

    /**
     * The page to open: the params it was opened with, else the app id and URL extras of the
     * starting intent.
     */
    protected WebParams getWebParams(Intent intent) {
        WebParams.Builder builder = new WebParams.Builder();
        if (intent != null) {
            WebParams given = (WebParams) intent.getSerializableExtra(EXTRA_PARAMS);
            if (given != null) {
                return given;
            }
            // Mini app and file preview starts name the page "webviewUrl" and its title "titleName";
            // the light app starts (LightAppUIHelper, AppUtil) name the title AppUtil.EXTRA_TITLE.
            String url = intent.hasExtra(EXTRA_URL) ? intent.getStringExtra(EXTRA_URL) : intent.getStringExtra("webviewUrl");
            String appId = intent.getStringExtra(EXTRA_APP_ID);
            String title = intent.hasExtra("titleName") ? intent.getStringExtra("titleName") : intent.getStringExtra(AppUtil.EXTRA_TITLE);
            builder.appId(appId).url(TextUtils.isEmpty(appId) ? resolveUrl(url) : url).setTitle(title);
        }
        return builder.create();
    }

    protected void initViews() {
        setContentView(R.layout.act_web);
        titleBar = findViewById(R.id.titlebar);
        SampleWebView sampleWebView = findViewById(R.id.act_web_swv);
        webHelper = new WebHelper(this, sampleWebView, true, null);
        webHelper.bindTitleBar(findViewById(R.id.act_web_root), findViewById(R.id.act_web_content), titleBar);
        webHelper.bindProgressBar(findViewById(R.id.act_web_progress));
        webHelper.bindRetryView(findViewById(R.id.act_web_refresh));
    }

    /** Run once the page's title bar is set up; subclasses change it here. */
    protected void setupWebTitleBar() {
    }

    public WebPage getWebView() {
        return () -> (View) webHelper.getWebControl().getWebView();
    }

    /**
     * A URL that is not absolute belongs to the app's server ("<server>/" followed by the URL,
     * which may be just a query). A light app's address comes from its app id instead.
     */
    protected String resolveUrl(String url) {
        if (url == null || !TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            return url;
        }
        String base = AppContext.getBaseUrl();
        if (url.isEmpty() || url.startsWith("?") || url.startsWith("/")) {
            return base + url;
        }
        return base + "/" + url;
    }

    @Override
    public void onBackPressed() {
        if (!webHelper.canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        webHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webHelper.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webHelper.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        webHelper.release();
        super.onDestroy();
    }
}

/*
 * Wraps a web engine view (WV) with a hybrid JavaScript bridge, two controllers supplied by
 * subclasses and an engine-neutral settings object, and exposes them through WebControl. The
 * constructor wires these in a fixed order: first the bridge, then both controllers and the
 * settings, then the controllers receive the bridge, then the subclass hook initControllers runs,
 * and finally the view and settings are configured. Page scripts reach native code through the
 * AndroidInterface object, whose messages are replayed on the view's thread into the bridge. Back
 * presses, activity results, downloads and teardown are routed through the controllers and the
 * bridge, and currentUrl is the shared state that download handling reads.
 */
package com.galvonex.web.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.yhej.yzj.R;
import com.galvonex.utils.FileNameUtils;
import com.galvonex.utils.FilePathUtils;

import hybrid.HybridApp;
import logging.Logger;
import app.team.settings.AppPrefs;
import app.team.settings.TeamPrefs;
import db.ActivityUtils;
import weberror.ErrorHandler;
import webcallback.FileDownloader;
import webcallback.PageCallback;
import webcommon.BaseOperation2;
import web.view.WebViewContract;
import web.WebPresenter;
import app.hybrid.HybridBridge;
import app.hybrid.HybridBridgeImpl;
import app.hybrid.WebCoreManager;
import app.hybrid.WebLog;
import webdata.WebDataSource;
import webpage.WebPageListener;

public abstract class BaseWebView<WV extends WebViewExt, WVC extends WebViewContract.ViewProvider,
        WVCC extends WebPresenter.Factory> implements WebControl<WV> {

    private static final String TAG = "a";

    protected FragmentActivity activity;
    /**
     * Set only through setCurrentUrl, which ignores null. DataListener fills it with an app id,
     * and DownloadHandler compares it against a fixed literal to choose the download path.
     */
    private String currentUrl;

    private WV webView;
    private HybridBridge webHelper;
    private WVC webViewController;
    private WVCC webViewControllerCompat;
    private WebSettingsCompat settings;

    /**
     * The four abstract factories and initControllers run inside this superclass constructor, so
     * subclass implementations execute before the subclass's own field initializers and must not
     * depend on them. The bridge is built first because both controllers receive it through
     * onBridgeReady.
     */
    public BaseWebView(FragmentActivity activity, WV webView, WebConfig config) {
        this.activity = activity;
        this.webView = webView;
        this.webHelper = new HybridBridgeImpl(activity, webView);
        this.webViewController = createWebViewController();
        this.webViewControllerCompat = createWebViewControllerCompat();
        this.settings = createSettings(webView);
        webViewController.create().onBridgeReady(webHelper);
        webViewControllerCompat.create().onBridgeReady(webHelper);
        initControllers(webView, webViewController, webViewControllerCompat);
        initWebView();
        configureSettings(config);
        webHelper.withArgs(new ViewportListener());
    }

    /**
     * The config is read only here and is not stored, so later changes to the same WebConfig
     * object have no effect on this view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(WebConfig config) {
        WebSettingsCompat settings = this.settings;
        settings.setJavaScriptEnabled(true);
        String userAgent = settings.getUserAgentString();
        StringBuilder stringBuilder = new StringBuilder(userAgent);
        // Unless disabled, the font-scale marker is put in front and a ";" is added at the end. An
        // original agent "X" with prefix "P" becomes "PX;".
        if(!config.disableYzjUserAgent){
            stringBuilder.insert(0,
                    BaseOperation2.getFontScaleUserAgent(config.fontScale)).append(";");
        }
        // Both tokens are stripped only when config.isX5 is set and WebCoreManager reports the
        // deletion switch as on. Each removal targets the token's last occurrence.
        if(config.isX5 && WebCoreManager.isDeleteX5UserAgent()){
            removeUserAgentTag(stringBuilder, "MQQBrowser");
            removeUserAgentTag(stringBuilder, "TBS");
        }
        settings.setUserAgentString(stringBuilder.toString());
        String string = "UserAgent = " + settings.getUserAgentString() + "\n"+ "OriginalUserAgent="
                + userAgent + "\n" + "isX5=" + config.isX5 +
                ",deleteX5UserAgent=" + WebCoreManager.isDeleteX5UserAgent();
        WebLog.log(string);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        // 是否保存密码
        settings.setSavePassword(false);
        settings.setMixedContentAllowed();
        settings.setDisplayZoomControls(false);
        // 禁止访问文件
        settings.setAllowFileAccess(false);
        // 禁止file协议中的脚本访问其他file资源
        settings.setAllowFileAccessFromFileURLs(false);
        // 禁止file协议中的脚本访问其他协议
        settings.setAllowUniversalAccessFromFileURLs(false);
        // The settings interface declares NoSuchMethodError for this call. Catching it lets a core
        // that lacks the method still receive every setting below.
        try {
            settings.setMediaPlaybackRequiresUserGesture(WebCoreManager.getInstance().
                    isMediaPlaybackRequiresUserGesture());//音视频播放是否需要用户操作
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //设置最小字号
        settings.setMinimumFontSize(8);
        //设置最小逻辑字号
        settings.setMinimumLogicalFontSize(8);
        //设置默认字号
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);
        //是否衡量全局布局
        settings.setLoadWithOverviewMode(true);

        // 必须优先设置缓存路径，再设置缓存开启
        // 设置Application Caches 缓存目录
        // 文本存储
        // LocalStorage / SessionStorage / 离线资源
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(10 * 1024 * 1024);
        String appCacheDir = FilePathUtils.getLightAppPath();
        settings.setAppCachePath(appCacheDir);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        String geolocationDatabasePath = FilePathUtils.getLightAppDatabasePath();
        // 开启地理定位
        settings.setGeolocationEnabled(true);
        // 设置地理定位
        settings.setGeolocationDatabasePath(geolocationDatabasePath);
    }

    /**
     * 初始化WebView：
     * 移除了几个系统无关的js接口；
     * 增加js接口AndroidInterface；
     * 设置背景色、下载监听和长按处理
     */
    private void initWebView() {
        WebSettingsCompat settings = this.settings;
        settings.setImageLoadingEnabled(TeamPrefs.isOpenWebViewRemoteDebug());
        // 删掉辅助功能JS借口
        settings.removeJavascriptInterface("accessibility");
        settings.removeJavascriptInterface("accessibilityTraversal");
        settings.removeJavascriptInterface("searchBoxJavaBridge_");
        settings.addJavascriptInterface(new JsBridge(), "AndroidInterface");

        settings.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg1));

        // 监听下载事件
        DownloadListener2 downloadListener = new DownloadHandler();
        settings.setDownloadListener(downloadListener);

        FragmentActivity hostActivity = activity;
        WebViewExt webViewExt = webView;
        // The cast requires every WV implementation to also be an Android View. A non-View engine
        // throws ClassCastException here, during construction.
        View view = (View) webViewExt;
        WebLongPressHandler longPressHandler = new WebLongPressHandler(hostActivity, view, webViewExt, settings);
        settings.setWebViewClient(true, longPressHandler);
    }

    private class JsBridge {

        /**
         * Script calls arrive on a background thread rather than the main thread, so the message
         * is posted to the view's queue and parsed there. The method returns "" at once, before
         * parsing has happened, so no bridge result travels back through this return value.
         */
        @JavascriptInterface
        public String call(final String message) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webHelper.parse(message);
                }
            });
            return "";
        }
    }

    /*
     * 剔除指定标识位置数据内容
     */
    private void removeUserAgentTag(StringBuilder stringBuilder, String flag){
        // Deletes the last occurrence of flag together with everything up to and including the
        // next space. Example: in "Foo MQQBrowser/x Bar" the tag starts at 4 and the next space is
        // at 16, so delete(4, 17) leaves "Foo Bar". Nothing is removed when the tag is absent,
        // when it starts at index 0, or when no space follows it, as when it is the final token.
        int fromIndex = stringBuilder.lastIndexOf(flag);
        if(fromIndex > 0 && fromIndex < stringBuilder.length()){
            int endIndex = stringBuilder.indexOf(" ", fromIndex);
            if(endIndex > fromIndex && endIndex < stringBuilder.length()){
                stringBuilder.delete(fromIndex, endIndex + 1);
                Logger.debug(TAG, "deleteUserAgentTag: fromIndex=" + fromIndex
                        + ",endIndex=" + endIndex + ",str=" + stringBuilder);
            }
        }
    }

    /**
     * The compat controller gets the result before the bridge does. False is returned in every
     * case, so callers cannot learn whether either of them consumed it.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        webViewControllerCompat.create().onActivityResult(requestCode, resultCode, data);
        webHelper.handleActivityResult(requestCode, resultCode, data);
        return false;
    }

    /**
     * 优先交由控制器处理返回，否则网页后退
     *
     * @return 是否操作了网页后退
     */
    @Override
    public final boolean onBackPressed() {
        // The compat controller decides first, and the page history steps back only when that
        // controller declines. A false result means neither acted and the host should handle the
        // press.
        if (webViewControllerCompat.create().onBackPressed()) {
            return true;
        } else if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public final void setCurrentUrl(String currentUrl) {
        // A null argument is ignored, which leaves both the stored value and the controller's app
        // id unchanged. Otherwise the same string is stored and handed to setAppId.
        if (currentUrl != null) {
            this.currentUrl = currentUrl;
            webViewController.create().setAppId(currentUrl);
        }
    }

    @Override
    public final void onDestroy() {
        // The steps run in order: detach from the parent, release the controller and then the
        // bridge, then stop, clear and destroy the view. An exception at any step skips the steps
        // after it and is printed, not rethrown. The instanceof guard lets non-View engines skip
        // the detach step.
        try {
            if (webView instanceof View) {
                View webView = (View) this.webView;
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
            }
            webViewControllerCompat.create().onDestroy();
            webHelper.release();
            webView.stopLoading();
            webView.clearHistory();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appendUserAgent(String userAgent) {
        // Appends the text plus ";" to the current agent, so "A;" plus "B" gives "A;B;". Repeated
        // calls keep appending, so the same suffix can appear more than once.
        settings.setUserAgentString(settings.getUserAgentString() + userAgent + ";");
        WebLog.log("after appendUserAgent，UserAgent = " + settings.getUserAgentString());
    }

    @Override
    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public WebSettingsCompat getSettings() {
        return settings;
    }

    protected abstract WVC createWebViewController();

    @Override
    public final WV getWebView() {
        return webView;
    }

    @Override
    public final void addWebListener(WebPageListener listener) {
        webViewController.create().setListener(listener);
    }

    @Override
    public final void onPageCallback(PageCallback listener) {
        // 暂不支持
    }

    @Override
    public final void setErrorListener(ErrorHandler listener) {
        webViewController.create().setErrorListener(listener);
    }

    /**
     * Returns the single bridge instance built in the constructor on every call; it never creates
     * a new one.
     */
    @Override
    public final HybridBridge create() {
        return webHelper;
    }

    @Override
    public void addJsListener(JsListener listener) {
        webViewControllerCompat.create().addJsListener(listener);
    }

    @Override
    public void addProgressListener(ProgressListener listener) {
        webViewControllerCompat.create().addProgressListener(listener);
    }

    @Override
    public final WebDataSource.DataListener createDataListener() {
        return new DataListener();
    }

    @Override
    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    protected abstract WVCC createWebViewControllerCompat();

    private class DownloadHandler implements DownloadListener2 {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimeType, long contentLength, String referer) {

            String currentUrl = BaseWebView.this.currentUrl;
            // The in-app preview path runs only when the AppPrefs switch is on and currentUrl
            // differs from this literal. A null currentUrl also takes the preview path. If the
            // switch is off, or currentUrl equals the literal, the url goes to an external viewer
            // instead.
            if (AppPrefs.getUseYzjFileDownloadEnable() && !"101091498".equals(currentUrl)) {
                KdFileInfo kdFileInfo = new KdFileInfo();
                kdFileInfo.setNonFileIdDownloadUrl(url);
                kdFileInfo.setFileLength(contentLength);
                kdFileInfo.setFileType(mimeType);
                String cookieValue = settings.getCookie(url);
                kdFileInfo.setCookie(cookieValue);
                kdFileInfo.setInterceptDownloadRefer(referer);
                FileNameUtils.applyFileInfo(mimeType, url, contentDisposition, kdFileInfo);

                Intent intent = new Intent();
                intent.setClass(activity, FilePreviewActivity.class);
                intent.putExtra("previewfile", kdFileInfo);
                activity.startActivity(intent);
                // 如果本页面的链接是进入本页面的同一个链接，则需要返回一次
                String webViewUrl = webView.getUrl();
                // When the download url is the page's own url, one history step back is taken if
                // possible. Otherwise the activity is finished, but only while ActivityUtils
                // reports it alive.
                if (TextUtils.equals(url, webViewUrl)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        // 直接关闭该页面
                        if (ActivityUtils.isActivityAlive(activity)) {
                            activity.finish();
                        }
                    }
                }
            } else {
                try {
                    // 否则交由系统浏览器打开
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void setWebViewScrollChangedListener(ScrollChangedListener listener) {
        webView.setWebViewScrollChangedListener(listener);
    }

    private class DataListener implements WebDataSource.DataListener {

        @Override
        public void onDataAvailable(HybridApp hybridApp) {
            Logger.info(TAG, "onDataAvailable: " + hybridApp.getAppId() + "|" + hybridApp.getFirstLoadUrl());
            // What becomes currentUrl here is the app id, not a page url. The same hybridApp is
            // then registered with the controller as an interceptor.
            setCurrentUrl(hybridApp.getAppId());
            webViewController.create().addInterceptor(hybridApp);
        }

        @Override
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }
    }

    private class ViewportListener implements FileDownloader {

        @Override
        public void onViewportReset() {
            // Once reset, wide viewport stays off for this view, because nothing in this class
            // turns it back on.
            settings.setUseWideViewPort(false);
        }
    }

    protected abstract void initControllers(WV webView, WVC viewController, WVCC viewControllerCompat);

    /**
     * Called from the constructor before any setting is applied. Its result is kept for the view's
     * lifetime and must not be null, since configuration uses it immediately.
     */
    protected abstract WebSettingsCompat createSettings(WV webView);
}

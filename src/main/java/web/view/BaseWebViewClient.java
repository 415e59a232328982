/*
 * Shared callback logic for web views, generic in the view type T so the same code serves
 * whichever web view kind the useX5 flag selects. Page start and finish notify the WebPageListener
 * and inject bridge scripts. Resource loads and URL overrides go through the HybridBridge. Request
 * interception tries local offline files first and bundled assets second, and SSL errors ask the
 * user through a dialog. setListener, onBridgeReady and setAppId fill the shared state, and
 * onBridgeReady must run before any resource callback, since urlParser starts as null.
 */
package web.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.portal.PortalLinkHelper;
import com.galvonex.ui.dialog.CommonDialog;
import com.galvonex.utils.Md5Utils;

import java.net.URI;

import logging.Logger;

import app.hybrid.AssetResourceLoader;
import app.hybrid.HybridBridge;
import app.hybrid.LocalResourceLoader;
import app.hybrid.ResponseParser;
import app.hybrid.WebCoreManager;
import app.hybrid.WebLog;
import app.jsbridge.JsBridgeScripts;

import com.galvonex.web.view.WebViewCompat;

import webpage.WebPageListener;

/**
 * 原生的WebView和X5WebView公用的方法 都会走这个
 */
public abstract class BaseWebViewClient<T extends View> implements WebViewListener {

    /**
     * Stays null until onBridgeReady runs; onLoadResource uses it without a check, and
     * shouldOverrideUrl uses it for WebViewCompat views.
     */
    private HybridBridge urlParser;
    private WebPageListener listener;
    private Activity activity;
    private boolean useX5;

    /**
     * Built from the runtime class, so log lines carry the subclass name.
     */
    private final String TAG = this.getClass().getSimpleName();

    BaseWebViewClient(Activity activity, boolean useX5) {
        this.activity = activity;
        this.useX5 = useX5;
    }

    /**
     * Set through setAppId; it scopes the offline resource lookup and decides whether the debug
     * console is injected.
     */
    private String appId;

    public void onUrlVisited(T view, String url, boolean isReload) {
        log("doUpdateVisitedHistory url:" + url);
        if (listener != null) {
            listener.onUrlVisited(url);
        }
    }

    public void onLoadResource(T view, String url) {
        log("onLoadResource: " + url);
        // Every resource URL is offered to the bridge; unlike in shouldOverrideUrl, the result is
        // ignored.
        urlParser.parse(url);
    }

    /**
     * Empty here; ErrorAwareWebView overrides it and calls this method through super.
     */
    public void onReceiveError(String url, int errorCode, String description, boolean isForMainFrame, boolean canGoBack) {


    }

    public void onPageFinished(T view, String url) {
        WebLog.logWithNetwork("onPageFinished "+ url,true);
        if (listener != null) {
            listener.onPageFinished(url);
        }
        // The cast requires view to be a WebViewCompat; any other view type throws
        // ClassCastException.
        WebViewCompat webViewCompat = (WebViewCompat) view;
        // The bridge is injected after every finished page, before the console checks, so the
        // early returns below never skip it.
        JsBridgeScripts.injectCloudHubBridge(webViewCompat);
        // Console rules: app "10721" never gets it, "101091520" gets it only when the workbench
        // flag is also on, and every other app gets it; for example "101091520" with the workbench
        // flag off returns with no console.
        if (WebCoreManager.getInstance().isShowConsole()) {
            if (TextUtils.equals("10721", appId)) {
                return;
            }

            if (TextUtils.equals(appId, "101091520")) {
                if (WebCoreManager.getInstance().isShowConsoleWorkbench()) {
                    JsBridgeScripts.injectVConsole(webViewCompat);
                }
                return;
            }
            JsBridgeScripts.injectVConsole(webViewCompat);
        }
    }

    public void onPageStarted(T view, String url) {
        WebLog.logWithNetwork("onPageStarted "+ url,true);
        if (listener != null) {
            listener.onPageStarted(url);
        }
        // url must be non-null. Only URLs whose text begins with "miniapp" get the mini-app config
        // script.
        if (url.startsWith("miniapp")) {
            JsBridgeScripts.injectMiniAppConfig((WebViewCompat) view);
        }
    }

    public void onSslError(Context context, String url, String msg, int primaryError, SslCallback callback) {
        // The user's default phone is logged only as its MD5 hex digest, alongside the web view
        // kind, the URL and the message.
        WebLog.log("onReceivedSslError," + "data= " + String.format("%s WebView-onReceivedSslError %s %s %S", (useX5 ? "X5" : "Sys"), Md5Utils.md5Hex(Me.get().defaultPhone), url, msg));

        // alert一个对话框，让用户选择
        int primaryErrorStringResId;
        // Maps platform SslError codes to message resources; any unlisted code gets the generic
        // certificate-invalid text.
        switch (primaryError) {
            case SslError.SSL_NOTYETVALID:
                primaryErrorStringResId = R.string.error_ssl_not_yet_valid;
                break;
            case SslError.SSL_EXPIRED:
                primaryErrorStringResId = R.string.error_ssl_expired;
                break;
            case SslError.SSL_IDMISMATCH:
                primaryErrorStringResId = R.string.error_ssl_idmismatch;
                break;
            case SslError.SSL_UNTRUSTED:
                primaryErrorStringResId = R.string.error_ssl_untrusted;
                break;
            case SslError.SSL_DATE_INVALID:
                primaryErrorStringResId = R.string.error_ssl_date_invalid;
                break;
            case SslError.SSL_INVALID:
                primaryErrorStringResId = R.string.error_ssl_invalid;
                break;
            default:
                primaryErrorStringResId = R.string.error_ssl_cert_invalid;
                break;
        }
        // setCancelable(false) means the dialog is closed through one of its two buttons, and each
        // button reports to the callback.
        new CommonDialog.Builder(context)
                .setTitle(R.string.error_ssl)
                .setCancelable(false)
                .setMessage(primaryErrorStringResId)
                .setPositiveButton(R.string.error_ssl_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.proceed();
                    }
                })

                .setNegativeButton(R.string.error_ssl_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .show();
    }

    /**
     * The dialog depends only on these two calls, not on a specific web view's SSL handler type.
     */
    public interface SslCallback {
        void proceed();

        void cancel();
    }

    public void onReceivedHttpError(Uri uri, int httpCode) {
        // Logs only the host, not the path or query.
        WebLog.log("onReceivedHttpError,url =  " + uri.getHost() + " , statusCode = " + httpCode);
    }


    /**
     * The type parameter lets each web view kind build its own response object through parser; a
     * null result leaves the request to the web view's normal loading.
     */
    public <WRR> WRR shouldInterceptRequest(boolean isMainFrame, String url, ResponseParser<WRR> parser) {
        log("shouldInterceptRequest: " + isMainFrame);
        WRR ret = null;

        //移动端离线
        {
            // Offline package files, looked up by URL and appId, win over assets; the asset loader
            // runs only when no offline file matched.
            ret = LocalResourceLoader.getInstance().loadResource(url, appId, parser);
        }
        //assets
        {
            if (ret == null) {
                ret = AssetResourceLoader.getInstance().loadAsset(url, parser);
            }
        }
        return ret;
    }

    /**
     * Give the host application a chance to take control when a URL is about
     * to be loaded in the current WebView.
     *
     * @param view     The WebView that is initiating the callback.
     * @param url      The URL to be loaded.
     * @param fromUrl The URL currently shown in the WebView.
     * @return True if the host application wants to leave the current WebView
     * and handle loading the URL itself, otherwise return false.
     */
    public boolean shouldOverrideUrl(T view, String url, String fromUrl) {

        // The checks run in a fixed order: portal links, local URLs, the bridge, in-view schemes,
        // then external handling; the first match decides.
        log("shouldOverrideUrlLoading url = " + url + "\n" + " webViewUrl = " + fromUrl );

        // A null URL is left to the web view.
        if (url == null) {
            return false;
        }

        if (PortalLinkHelper.INSTANCE.handleLink(activity, url)){
            return true;
        }

        // Local URLs are consumed here, so the web view does not load them itself.
        if (LocalResourceLoader.getInstance().isLocalUrl(url)){
            return true;
        }

        // The bridge is consulted only for WebViewCompat views.
        if (view instanceof  WebViewCompat && urlParser.parse(url)) {
            return true;
        }

        // "https" also begins with "http", so both schemes, plus content: and file:, load inside
        // the web view.
        if (url.startsWith("http") || url.startsWith("content:") || url.startsWith("file:")) {
            return false;
        }

        // Other schemes open through ACTION_VIEW only when the scheme is whitelisted, e.g.
        // "tel:123" has scheme "tel"; a malformed URL or a missing handler is caught and logged.
        try {
            URI u = URI.create(url);
            if (WebCoreManager.getInstance().isWhiteScheme(u.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.info(TAG, e.getMessage());
        }

        // Returns true even when nothing was launched, so the web view never loads an unknown
        // scheme.
        return true;
    }


    private void log(String msg) {
        // The useX5 prefix separates log lines of the two web view kinds.
        Logger.info(TAG, useX5 + "|" + msg);
    }

    @Override
    public void setListener(WebPageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBridgeReady(HybridBridge parser) {
        this.urlParser = parser;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }
}

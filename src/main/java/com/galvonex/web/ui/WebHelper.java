/*
 * Connects a web control that hosts light apps to its activity. The constructor sets the web core,
 * builds the navigation controller, progress presenter and retry binder, then registers JS bridge
 * handlers, a broadcast receiver and a keyboard observer. load(WebParams) stores the params and
 * runs onRetry, which the retry button also calls. onRetry either resolves a loader by app id,
 * asking asynchronously whether the app is hybrid, or loads a plain URL. Inner classes adapt the
 * appId, loader and web view fields to bridge interfaces and read them at call time, so later
 * changes reach the bridge. The owning activity must forward lifecycle calls, and release undoes
 * what the constructor registered.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import ad.AppContextOperation;
import logging.Logger;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.HistoryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NewDataReportOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.portal.PortalLinkHelper;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebViewExt;

import db.ActivityUtils;
import db.BackgroundTasks;
import db.DensityUtils;
import ed.AppAccessOperation;
import ed.AppAuthOperation;
import ed.AppTicketOperation;
import ed.AppTokenOperation;
import gd.AppDownloadOperation;
import gd.AppFileOperation;
import gd.AppPreviewOperation;
import gd.AppShareOperation;
import gd.AppUploadOperation;
import ju.AppRepository;
import ju.Callbacks;
import kd.ActivityResultListener;
import kd.X5Tips;
import oc.EventHub;
import app.hybrid.WebLog;
import sw.BridgeConfig;
import app.location.LocationManager;
import app.util.ValueHolder;
import vc.AppIdSource;
import vc.LightAppContext;
import vc.NavigationController;
import vc.PageLifecycle;
import bluetooth.KeyboardObserver;

public class WebHelper implements RetryCallback, ActivityResultListener {
    private static final String TAG = "g";

    /**
     * Registered in the constructor and unregistered in release; Android throws on unregistering a
     * receiver that is not registered, so release must run at most once.
     */
    private BroadcastReceiver receiver = new AppEventReceiver();
    /**
     * One report object for the lifetime of this helper, handed to the bridge through
     * NewDataReportProvider.
     */
    private NewDataReportOperation.NewDataReport newDataReport = new NewDataReportOperation.NewDataReport();
    /**
     * Enabled on resume, disabled on pause and on release.
     */
    private EventHub eventHub = new EventHub();
    /**
     * Optional outside listener; null is allowed and simply skipped.
     */
    private KeyboardObserver.KeyboardListener keyboardListener;
    private SampleWebView sampleWebView;
    private WebControl webControl;
    private WebViewExt webView;
    private Activity activity;
    /**
     * Null until the first app-id load; replaced when a different app id is loaded or loadPage
     * gets an app id.
     */
    private BaseWebLoader loader;
    private String appId;
    /**
     * Lets the first onResume skip the APPEAR event.
     */
    private boolean firstResume = true;
    /**
     * Controls three things: whether the finish-related broadcasts are registered, the bridge
     * flag, and whether goBack finishes the activity.
     */
    private boolean finishOnBack;

    private WebProgressPresenter progressHelper;
    private RetryButtonBinder retryBinder;
    private WebNavigationController jsBridgeHelper;

    public WebHelper(Activity activity, SampleWebView sampleWebView, boolean finishOnBack, Boolean useX5) {
        this.activity = activity;
        this.finishOnBack = finishOnBack;
        this.sampleWebView = sampleWebView;
        sampleWebView.setX5Core(useX5);
        webControl = sampleWebView.getWebControl();
        webView = webControl.getWebView();

        // These three are built before init() and passed to every loader created later.
        jsBridgeHelper = new WebNavigationController(this.activity, webControl);
        progressHelper = new WebProgressPresenter(activity, webControl);
        retryBinder = new RetryButtonBinder(this);

        WebLog.log("WebHelper is created,and x5 is " + sampleWebView.isX5());
        init();
        // The install hint appears only when the web view did not come up on the X5 core.
        if (!sampleWebView.isX5()) {
            X5Tips.showInstallHint(activity);
        }
    }

    private void init() {
        registerJsHandlers();
        registerReceiver();
        KeyboardObserver.getInstance().observeView(activity.getWindow().getDecorView(), new KeyboardEventListener());
    }

    /**
     * Share and finish actions are added only when finishOnBack is set, so without it those
     * broadcasts never reach AppEventReceiver.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        if (finishOnBack) {
            filter.addAction("light_app_share");
            filter.addAction("light_app_share_cancel");
            filter.addAction("define_webview_finish");
        }
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.galvonex.share.invitejoingroup");
        // Android 13 and later accept an export flag here; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    /**
     * A single NavigationBridge serves both the base setup and HistoryOperation, and a single
     * AppIdProvider serves every app operation, so all of them see the current appId field.
     */
    private void registerJsHandlers() {
        NavigationBridge navigationBridge = new NavigationBridge();
        AppIdProvider appIdProvider = new AppIdProvider();
        webControl.getJsBridge()
                .setup(
                        navigationBridge,
                        eventHub,
                        new UrlProvider(),
                        new PageLifecycleListener(),
                        new BridgeConfig.Flags(!finishOnBack)
                )
                .setup(HomeMainFragmentActivity.pageHandlers())
                .register(HistoryOperation.class, navigationBridge)
                .register(AppTicketOperation.class, appIdProvider)
                .register(AppTokenOperation.class, appIdProvider)
                .register(AppAuthOperation.class, appIdProvider)
                .register(AppAccessOperation.class, appIdProvider)
                .register(AppContextOperation.class, appIdProvider)
                .register(NewDataReportOperation.class, new NewDataReportProvider(newDataReport))
                .register(AppFileOperation.class, appIdProvider)
                .register(AppUploadOperation.class, appIdProvider)
                .register(AppDownloadOperation.class, appIdProvider)
                .register(AppPreviewOperation.class, appIdProvider)
                .register(AppShareOperation.class, appIdProvider);
    }

    /**
     * Order matters: loaders act on the params in load(), and HybridWebLoader.load does nothing
     * unless setAppParams ran first.
     */
    private void loadWithParams(WebLoader target, String appId, String params) {
        target.setAppParams(appId, params);
        target.load();
    }

    private void loadByAppId(final String appId) {
        // Reuses the current loader without a new hybrid check when it has params and the same app
        // id; TextUtils.equals treats two nulls as equal.
        if (loader != null
                && loader.isLoaded()
                && TextUtils.equals(appId, loader.getAppId())) {
            loader.load();
            return;
        }

        // Asynchronous: until onSuccess arrives, the old loader stays in the field.
        AppRepository.checkHybrid(appId, new Callbacks.OnHybridChecked() {
            @Override
            public void onSuccess(boolean isHybrid) {
                Logger.info(TAG, "onSuccess: isHybrid= " + isHybrid);
                WebLog.log("Hybrid is " + isHybrid);
                loader = BaseWebLoader.create(
                        isHybrid,
                        activity,
                        webControl,
                        jsBridgeHelper,
                        progressHelper,
                        retryBinder
                );
                // Read from webParams when the callback fires, not when the check was requested.
                String urlParams = webParams.getUrlParams();
                if (
                        !TextUtils.isEmpty(urlParams)
                                && urlParams.startsWith("cloudhub://lightapp")
                                && urlParams.contains("urlparam=")
                ) {
                    urlParams = Uri.parse(urlParams).getQueryParameter("urlparam");
                }
                loadWithParams(loader, appId, urlParams);
            }
        });
    }

    private void postAppearEvent(boolean appear) {
        JsEvent event = appear ? JsEvent.APPEAR : JsEvent.DISAPPEAR;
        WebLog.logWithNetwork("postJsEvent :" + event, true);
        webControl.getJsBridge().onEvent(event, null);
    }

    /**
     * Order: screenshot state released, close event posted only if the params request it, events
     * disabled before the receiver goes, then the control is destroyed and location stopped.
     */
    public void release() {
        jsBridgeHelper.releaseScreenShot();
        if (webParams != null && webParams.isPostCloseEvent()) {
            BackgroundTasks.getInstance().post(new ValueHolder(3));
        }
        eventHub.setEnabled(false);
        activity.unregisterReceiver(receiver);
        webControl.onDestroy();
        LocationManager.getInstance().stopLocating();
        LocationManager.getInstance().sendCommand("JSContinuousLocation");
    }

    public boolean canGoBack() {
        // webControl.onBackPressed() is reached only when no page action is pending.
        if (jsBridgeHelper.hasPendingPageAction()) {
            return true;
        } else if (webControl.onBackPressed()) {
            return true;
        }
        return false;
    }

    public void setAppId(String appId) {
        this.appId = appId;
        webControl.setCurrentUrl(appId);
    }

    /**
     * The bridge helper is initialised and appId is set before onRetry, so bridge providers
     * already report the new id when loading starts.
     */
    public void load(WebParams params) {
        webParams = params;
        WebLog.log(params.toString());
        jsBridgeHelper.init(params);
        setAppId(params.getAppId());
        onRetry();
    }

    public void loadPage(String appId, String urlParams) {
        // The previous loader is cancelled whichever branch follows.
        if (this.loader != null) {
            this.loader.cancel();
        }
        if (TextUtils.isEmpty(appId)) {
            WebLog.log("Just load url : " + urlParams);
            // A link taken by the portal helper is not loaded or announced to the bridge.
            if (PortalLinkHelper.INSTANCE.interceptLink(activity, urlParams)) {
                return;
            }
            webView.loadUrl(urlParams);
            jsBridgeHelper.onOpenPage(urlParams);
        } else {
            // Hard-coded to the non-hybrid loader and never reuses the old one, unlike
            // loadByAppId.
            BaseWebLoader loader = BaseWebLoader.create(
                    false,
                    activity,
                    webControl,
                    jsBridgeHelper,
                    progressHelper,
                    retryBinder
            );
            this.loader = loader;
            loadWithParams(loader, appId, urlParams);
        }
    }

    public void onPause() {
        eventHub.setEnabled(false);
        // DISAPPEAR is posted on every pause, the first one included.
        postAppearEvent(false);
    }

    public void onResume() {
        eventHub.setEnabled(true);
        if (firstResume) {
            firstResume = false;
            return;
        }
        postAppearEvent(true);
    }

    @Override
    public void onRetry() {
        // Nothing happens before load() has stored params. An app id wins over urlParams, and with
        // both empty nothing loads.
        if (webParams == null) {
            return;
        }
        if (!TextUtils.isEmpty(webParams.getAppId())) {
            WebLog.log("Ready load appId : " + webParams.getAppId());
            loadByAppId(webParams.getAppId());
            if (this.sampleWebView != null) {
                // The immersive flag comes from the feature config and defaults to false.
                this.sampleWebView.setImmersive(FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable", false));
            }
        } else if (!TextUtils.isEmpty(webParams.getUrlParams())) {
            WebLog.log("Just load url : " + webParams.getUrlParams());
            webView.loadUrl(webParams.getUrlParams());
            jsBridgeHelper.onOpenPage(webParams.getUrlParams());
        }
    }

    public void onStart() {
        jsBridgeHelper.finishWithResult();
    }

    public SampleWebView getSampleWebView() {
        return sampleWebView;
    }

    public WebControl getWebControl() {
        return webControl;
    }

    /**
     * Null until load(); onRetry, loadByAppId and release read it.
     */
    private WebParams webParams;

    /**
     * 申请系统权限回调
     *
     * @param requestCode  请求Code
     * @param permissions  权限
     * @param grantResults 请求结果
     */
    public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result is forwarded whatever the request code, so the calendar helper must filter.
        CalendarPermissionHelper.getInstance().handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwards to whichever loader is current at call time; -1 when none exists yet.
     */
    private class PageLifecycleListener implements PageLifecycle {
        @Override
        public void load2() {
            if (loader != null) {
                loader.load2();
            }
        }

        @Override
        public int getVersion() {
            if (loader != null) {
                return loader.getVersion();
            }
            return -1;
        }
    }

    /**
     * Returns the field at call time, so it reflects setAppId calls made after registration.
     */
    private class UrlProvider implements LightAppContext {
        @Override
        public String getAppId() {
            return appId;
        }
    }

    private class NavigationBridge implements NavigationController {
        @Override
        public void goBack() {
            // Back is first offered to the web control; the activity finishes only when it is not
            // consumed and finishOnBack is set.
            boolean handled = webControl.onBackPressed();
            if (finishOnBack && !handled) {
                activity.finish();
            }
        }

        @Override
        public boolean canGoBackOrForward(int steps) {
            return webView.canGoBackOrForward(steps);
        }

        @Override
        public void goBackOrForward(int steps) {
            webView.goBackOrForward(steps);
        }

        @Override
        public void reload() {
            webView.reload();
        }
    }

    private class AppIdProvider implements AppIdSource {
        @Override
        public String getAppId() {
            return appId;
        }
    }

    /**
     * Static; it returns the same report instance on every call.
     */
    private static class NewDataReportProvider implements NewDataReportOperation.ReportProvider {
        private NewDataReportOperation.NewDataReport report;

        private NewDataReportProvider(NewDataReportOperation.NewDataReport report) {
            this.report = report;
        }

        @Override
        public NewDataReportOperation.NewDataReport getReport() {
            return report;
        }
    }

    private class AppEventReceiver extends BroadcastReceiver {
        /**
         * Captured when the receiver is created inside WebHelper's constructor, then updated only
         * on actual changes.
         */
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                // These actions are registered only when finishOnBack is set.
                case "light_app_share":
                case "light_app_share_cancel":
                case "define_webview_finish":
                    activity.finish();
                    break;
                case "com.dornemex.xt.net_state":
                    boolean available = NetworkStateReceiver.isNetworkAvailable();
                    // An event fires only on a change. Starting from true, an "offline" broadcast
                    // sends NETWORK_DIS_AVAILABLE, and a second "offline" broadcast sends nothing.
                    if (available != networkAvailable) {
                        networkAvailable = available;
                        webControl.getJsBridge().onEvent(networkAvailable ? JsEvent.NETWORK_AVAILABLE : JsEvent.NETWORK_DIS_AVAILABLE, null);
                    }
                    break;
                default:
                    // Remaining registered actions, such as the group-invite one, go to the JS
                    // bridge unchanged.
                    webControl.getJsBridge().dispatch(context, intent);
            }
        }
    }

    public void setKeyboardListener(KeyboardObserver.KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return webControl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns observer callbacks into KEYBOARD_CHANGE bridge events, then passes each callback on to
     * the optional outside listener.
     */
    private class KeyboardEventListener implements KeyboardObserver.KeyboardListener {
        @Override
        public void onNoChange() {
            if (keyboardListener != null) {
                keyboardListener.onNoChange();
            }
        }

        @Override
        public void onKeyboardHidden() {
            KeyboardEventData data = new KeyboardEventData();
            // Hidden is reported as visible 0 with height 0; shown uses 1 and the measured height.
            data.visible = 0;
            data.height = 0;

            dispatch(data);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
        }

        @Override
        public void onKeyboardShown(int keyboardHeight) {
            KeyboardEventData data = new KeyboardEventData();
            data.visible = 1;
            data.height = keyboardHeight;

            dispatch(data);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown(keyboardHeight);
            }
        }

        private void dispatch(KeyboardEventData data) {
            data.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getAppContext());
            data.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getAppContext());
            // Checked after screen size but before touching the web view; when the activity is
            // invalid no event is sent, yet the outside listener is still called by the caller.
            if (!ActivityUtils.isActivityValid(activity)) {
                return;
            }
            data.webViewWidth = webControl.getWebView().getWebWidth();
            data.webViewHeight = webControl.getWebView().getWebHeight();
            webControl.getJsBridge().onEvent(JsEvent.KEYBOARD_CHANGE, data);
        }
    }

    public void bindProgressBar(ProgressBar progressBar) {
        progressHelper.bindProgressBar(progressBar);
    }

    public void bindRetryView(View retry) {
        retryBinder.bind(retry);
    }

    public void bindTitleBar(RelativeLayout rootView, ViewGroup title, TitleBar embedded) {
        jsBridgeHelper.bindViews(rootView,title,embedded);
    }
}

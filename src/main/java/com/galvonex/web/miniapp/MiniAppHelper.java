/*
 * Hosts a mini app inside an activity's web view and ties the page to the activity's lifecycle.
 * The constructor builds the title bar controller, loading view and retry binder around the
 * WebControl. Then initWebView registers the JS bridge handlers, the broadcast receiver and the
 * keyboard observer. Callers attach the retry, loading and title views and then call bindParams,
 * which stores the app id and starts loadApp through onRetry. Pause and resume become DISAPPEAR
 * and APPEAR events and also switch statistics off and on. The storage and file bridge operations
 * all read the shared appId field through AppIdProvider, so they see whatever bindParams last set.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.HistoryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NewDataReportOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.galvonex.web.ui.RetryButtonBinder;
import com.galvonex.web.ui.RetryCallback;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebViewExt;

import ad.StorageInfoOperation;
import calendar.CalendarState;
import app.lightapp.api.RestartCallback;
import db.ActivityUtils;
import db.DensityUtils;
import gd.FileDeleteOperation;
import gd.FileInfoOperation;
import gd.FileListOperation;
import gd.FileReadOperation;
import gd.FileWriteOperation;
import ju.AppRepository;
import kd.ActivityResultListener;
import kd.SystemWebViewHelper;
import oc.EventHub;
import app.team.settings.AppPrefs;
import storage.ClearStorageOperation;
import storage.GetStorageItemOperation;
import storage.RemoveStorageItemOperation;
import storage.SetStorageItemOperation;
import app.hybrid.WebLog;
import vc.AppIdSource;
import vc.NavigationController;
import app.miniapp.MiniAppRouter;
import bluetooth.KeyboardObserver;

/**
 * 小程序辅助类
 */
public class MiniAppHelper implements RetryCallback, ActivityResultListener {
    private MiniAppParams miniAppParams;
    private Activity activity;
    private WebControl webView;
    private WebViewExt webNavigator;
    private MiniAppController titleBarHelper;
    private MiniAppLoader miniAppLoader;
    private MiniAppLoadingView loadingView;
    private RetryButtonBinder viewController;
    /**
     * Set by setAppId from the bound params; AppIdProvider reads this live field, and loadApp uses
     * it when recording an open.
     */
    private String appId;

    /**
     * Registered once in registerReceivers during construction and unregistered in onDestroy, so
     * onDestroy must run exactly once per helper.
     */
    private BroadcastReceiver receiver = new MiniAppReceiver();
    /**
     * A single report instance, handed through DataReportProvider to every NewDataReportOperation
     * call for this helper's lifetime.
     */
    private NewDataReportOperation.NewDataReport dataReport = new NewDataReportOperation.NewDataReport();

    /**
     * Optional extra listener; KeyboardChangeListener forwards each keyboard callback to it only
     * when it is non-null.
     */
    private KeyboardObserver.KeyboardListener keyboardListener;

    /**
     * Passed to the JS bridge in registerJsHandlers; pause and destroy disable it, and every
     * resume after the first enables it.
     */
    private EventHub statistics = new EventHub();

    private boolean firstResume = true;

    public MiniAppHelper(Activity activity, SampleWebView sampleWebView, Boolean x5Core) {
        this.activity = activity;
        sampleWebView.setX5Core(x5Core);
        webView = sampleWebView.getWebControl();
        webNavigator = webView.getWebView();
        titleBarHelper = new MiniAppController(activity, webView);
        loadingView = new MiniAppLoadingView(activity, webView);
        viewController = new RetryButtonBinder(this);

        WebLog.log("MiniAppHelper is created,and x5 is " + sampleWebView.isX5());

        // Runs after the title bar, loading view and retry binder exist, because the registered
        // handlers and callbacks reach those members.
        this.initWebView();

        // The system-WebView helper is initialised only when the X5 core is not in use.
        if (!sampleWebView.isX5()) {
            SystemWebViewHelper.init(activity);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whether the web control consumed the result, so the activity can tell whether to
        // handle it itself.
        return webView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 绑定传递的参数
     */
    public void bindParams(MiniAppParams appParams) {
        // The params must be stored before onRetry, which does nothing while miniAppParams is null
        // or has an empty app id.
        this.miniAppParams = appParams;
        WebLog.log(appParams.toString());

        titleBarHelper.init(appParams);
        setAppId(appParams.getAppId());

        // Loading goes through onRetry, so the first load and a user retry take the same path.
        onRetry();
    }

    @Override
    public void onRetry() {
        // Acts as the RetryButtonBinder callback as well, because the binder was constructed with
        // this helper as its RetryCallback.
        if (miniAppParams != null && !TextUtils.isEmpty(miniAppParams.getAppId())) {
            WebLog.log("Ready load appId : " + miniAppParams.getAppId());
            loadApp();
        }
    }

    public void onPause() {
        statistics.setEnabled(false);
        dispatchAppearEvent(false);
    }

    // 回调第一次resume时不做任何操作
    public void onResume() {
        // The first resume comes with the initial display, so no APPEAR event is sent then; only
        // resumes that follow an onPause send APPEAR.
        if (firstResume) {
            firstResume = false;
            return;
        }
        statistics.setEnabled(true);
        dispatchAppearEvent(true);
    }

    public void onDestroy() {
        titleBarHelper.onDestroy();
        statistics.setEnabled(false);
        // The receiver is unregistered before the web view is destroyed, so no later broadcast
        // reaches the bridge of a destroyed view.
        activity.unregisterReceiver(receiver);
        webView.onDestroy();
    }

    public void onBack() {
        titleBarHelper.setActivityResult();
    }

    public boolean canGoBack() {
        // The title bar gets the first chance to consume back; the result is true if either the
        // title bar or the web view handled it.
        if (titleBarHelper.onBackPressed())
            return true;

        return webView.onBackPressed();
    }

    private void dispatchAppearEvent(boolean present) {
        // Maps the flag to APPEAR or DISAPPEAR and sends the event with no payload.
        webView.getJsBridge().onEvent(
                present ? JsEvent.APPEAR : JsEvent.DISAPPEAR, null);
    }

    public void attachView(View viewRequire) {
        viewController.bind((viewRequire));
    }

    public void attachLoading(ViewGroup loadingLayout) {
        // bindLayout also starts progress tracking, so this must be called before loading for the
        // loading screen to appear.
        loadingView.bindLayout(loadingLayout);
    }

    public void attachTitleBar(RelativeLayout titleLayout, ViewGroup headerLayout, MiniAppTitleBar titleBar) {
        titleBarHelper.attachViews(titleLayout, headerLayout, titleBar);
    }

    private void loadApp() {
        // 如果当前miniAppLoader不为空且已加载，则重新加载当前页面。
        if (miniAppLoader == null || !miniAppLoader.isLoaded()) {
            // The title bar helper becomes the navigation listener, the loading view the page
            // event listener and the retry binder the visibility listener.
            miniAppLoader = new MiniAppLoader(activity, webView, titleBarHelper, loadingView, viewController);
            // setPid must come before setAppParams, because setAppParams passes the pid into
            // MiniAppData.setup; reversing them would set up the data with a null pid.
            miniAppLoader.setPid(miniAppParams.getPid());
            miniAppLoader.setAppParams(miniAppParams.getAppId(), miniAppParams.getUrl());

            // With the preference on, a pair found for the app id makes the web view load its
            // second element directly, skipping both loader.load and recordOpen; the new loader is
            // still kept.
            if (AppPrefs.getHybridColorEggsEnable()) {
                Pair eggsUrl = CalendarState.findUrl(miniAppParams.getAppId());
                if (eggsUrl != null) {
                    getWebView().getWebView().loadUrl((String) eggsUrl.second);
                    return;
                }
            }
            miniAppLoader.load();

            // Only a freshly created loader records an open, so reloading an already-loaded app is
            // not counted again.
            AppRepository.recordOpen(appId, null);
        } else
            miniAppLoader.load();
    }

    private void initWebView() {
        webView.appendUserAgent("miniapp/0.0.1");

        registerJsHandlers();
        registerReceivers();

        // Watching the decor view reports keyboard height changes for the whole window, which
        // KeyboardChangeListener turns into JS events.
        KeyboardObserver.getInstance().observeView(activity.getWindow().getDecorView(), new KeyboardChangeListener());
    }

    public WebControl getWebView() {
        return webView;
    }

    private void setAppId(String appId) {
        this.appId = appId;
        // Until a page reports its own URL, the current URL is the app id, and
        // NavigationCallback.getCurrentUrl returns it.
        webView.setCurrentUrl(appId);
    }

    // 注册广播Receiver.
    private void registerReceivers() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("light_app_share");
        iFilter.addAction("light_app_share_cancel");
        iFilter.addAction("define_webview_finish");
        iFilter.addAction("com.dornemex.xt.net_state");
        iFilter.addAction("com.galvonex.share.invitejoingroup");
        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app are delivered; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, iFilter);
        }
    }

    private void registerJsHandlers() {
        // One WebNavigator serves both as the bridge's navigation controller and as the
        // HistoryOperation handler. One AppIdProvider serves every storage and file operation, so
        // all of them read the same appId. Chaining works because setup and register return the
        // bridge.
        WebNavigator webNavigator = new WebNavigator();
        AppIdProvider appIdProvider = new AppIdProvider();
        webView.getJsBridge()
                .setup(webNavigator, statistics, new NavigationCallback())
                .setup(HomeMainFragmentActivity.pageHandlers())
                .register(HistoryOperation.class, webNavigator)
                .register(SetStorageItemOperation.class, appIdProvider)
                .register(GetStorageItemOperation.class, appIdProvider)
                .register(RemoveStorageItemOperation.class, appIdProvider)
                .register(ClearStorageOperation.class, appIdProvider)
                .register(StorageInfoOperation.class, appIdProvider)
                .register(NewDataReportOperation.class, new DataReportProvider(dataReport))
                .register(FileWriteOperation.class, appIdProvider)
                .register(FileReadOperation.class, appIdProvider)
                .register(FileDeleteOperation.class, appIdProvider)
                .register(FileListOperation.class, appIdProvider)
                .register(FileInfoOperation.class, appIdProvider);
    }

    // 注册监听键盘弹出
    private class KeyboardChangeListener implements KeyboardObserver.KeyboardListener {
        @Override
        public void onNoChange() {
            if (keyboardListener != null)
                keyboardListener.onNoChange();
        }

        @Override
        public void onKeyboardHidden() {
            KeyboardEventData data = new KeyboardEventData();
            // The visible flag is numeric, 1 for shown and 0 for hidden, with height 0 when
            // hidden.
            data.visible = 0;
            data.height = 0;
            dispatchKeyboardEvent(data);

            if (keyboardListener != null)
                keyboardListener.onKeyboardHidden();
        }

        @Override
        public void onKeyboardShown(int keyboardHeight) {
            KeyboardEventData data = new KeyboardEventData();
            data.visible = 1;
            data.height = keyboardHeight;
            dispatchKeyboardEvent(data);
            if (keyboardListener != null)
                keyboardListener.onKeyboardShown(keyboardHeight);
        }

        private void dispatchKeyboardEvent(KeyboardEventData data) {
            // The screen size is filled in before the alive check. The check stops the code from
            // reading web view dimensions or sending events once the activity is gone.
            data.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getAppContext());
            data.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getAppContext());
            if (!ActivityUtils.isActivityAlive(activity))
                return;

            data.webViewWidth = webView.getWebView().getWebWidth();
            data.webViewHeight = webView.getWebView().getWebHeight();

            webView.getJsBridge().onEvent(JsEvent.KEYBOARD_CHANGE, data);
        }
    }

    private class DataReportProvider implements NewDataReportOperation.ReportProvider {
        private DataReportProvider(NewDataReportOperation.NewDataReport dataReport) {
            this.dataReport = dataReport;
        }

        private NewDataReportOperation.NewDataReport dataReport;

        @Override
        public NewDataReportOperation.NewDataReport getReport() {
            return dataReport;
        }
    }

    private class NavigationCallback implements RestartCallback {
        @Override
        public void restart() {
            // Relaunches the mini app with the same params, passing true, then finishes this
            // activity so the old instance does not stay on the stack.
            MiniAppRouter.startMiniApp(activity, miniAppParams, true);
            activity.finish();
        }

        @Override
        public String getCurrentUrl() {
            return getWebView().getCurrentUrl();
        }
    }

    private class AppIdProvider implements AppIdSource {
        @Override
        public String getAppId() {
            // Reads the field at call time, so a later setAppId is seen by every registered
            // storage and file operation.
            return appId;
        }
    }

    private class WebNavigator implements NavigationController {
        @Override
        public boolean canGoBackOrForward(int steps) {
            return webNavigator.canGoBackOrForward(steps);
        }

        @Override
        public void goBackOrForward(int steps) {
            webNavigator.goBackOrForward(steps);
        }

        @Override
        public void reload() {
            webNavigator.reload();
        }

        @Override
        public void goBack() {
            // Going back goes through the web control's back handling, the same path canGoBack
            // uses, rather than the raw web view.
            webView.onBackPressed();
        }
    }

    /**
     * 广播监听
     */
    private class MiniAppReceiver extends BroadcastReceiver {
        // 保存网络是否可用的状态
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            // The guard is needed because a switch on a null String throws NullPointerException.
            if (intent == null || intent.getAction() == null)
                return;

            String action = intent.getAction();
            switch (action) {
                case "com.dornemex.xt.net_state":
                    boolean available = NetworkStateReceiver.isNetworkAvailable();
                    // Only real changes are sent. For example, if the stored value is true and a
                    // broadcast still finds the network available, nothing happens. If it finds it
                    // unavailable, the field becomes false and NETWORK_DIS_AVAILABLE is sent.
                    if (available == networkAvailable)
                        return;
                    networkAvailable = available;

                    webView.getJsBridge().
                            onEvent(networkAvailable ? JsEvent.NETWORK_AVAILABLE : JsEvent.NETWORK_DIS_AVAILABLE, null);
                    break;
                case "define_webview_finish":
                case "light_app_share":
                case "light_app_share_cancel":
                    // Sharing finished, sharing cancelled and an explicit finish request all close
                    // the host activity.
                    activity.finish();
                    break;
                default:
                    // Other registered actions, such as the group invite, are passed to the JS
                    // bridge along with their intent.
                    webView.getJsBridge().dispatch(context, intent);
                    break;
            }
        }
    }
}

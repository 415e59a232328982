/*
 * Connects a mini app running in a WebView to its native title bar, menu dialog, orientation,
 * status bar and activity result. The host must call attachViews before anything else: it sets
 * initialized, and init, onOpenApp and setActivityResult do nothing until then. init then stores
 * the params, wires the title bar buttons and registers the inner listener objects with the JS
 * bridge. Those listeners talk to each other only through the controller's fields: for example,
 * menuConfig and menuCallback from the bridge feed the bottom dialog, and the stored share URL and
 * customer service info decide what its help entry does.
 */
package com.galvonex.web.miniapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.dornemex.eas.eclite.model.CsPubAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallbackDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OrientationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SchemeCheckOperation;
import com.yhej.yzj.R;
import com.galvonex.utils.ColorUtil;
import com.galvonex.web.miniapp.widget.MiniAppBottomDialog;
import com.galvonex.web.ui.BaseWebLoader;
import com.galvonex.web.view.JsListener;
import com.galvonex.web.view.WebControl;

import logging.Logger;
import db.AppUtil;
import db.ClickUtils;
import db.ScreenShotRecorder;
import screenmode.ScreenModeOperation;
import ha.StatusBarUtils;
import cspub.AppRepository;
import cspub.CsPubAppLoader;
import applaunch.AppRouter;
import webpage.WebPageListener;
import screenshot.RecordScreenshotsInfoOperation;
import pc.JsResponse;
import hybrid.MiniAppHybridApp;
import uw.MiniAppCache;
import vc.InterceptHandler;
import vc.NavigationBarHandler;
import webapi.ScreenModeCallback;
import launcher.MiniAppLauncher;
import miniappmenu.BottomOptionClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniAppController implements BaseWebLoader.NavigationListener {
    private static final String TAG = "e";
    /**
     * Resolved from the application context when the class loads, so that context must exist
     * before the class is first used; parseNavBarColor falls back to this color.
     */
    public static final int COLOR_BG1 = MelvenixApplication.getAppContext().getResources().getColor(R.color.bg1);
    public static final int COLOR_BG2 = MelvenixApplication.getAppContext().getResources().getColor(R.color.bg2);
    private Activity activity;
    private WebControl webControl;
    private RelativeLayout rootLayout;
    private ViewGroup contentView;
    private MiniAppTitleBar titleBar;
    private MiniAppParams params;
    /**
     * Stays -1 until onOpenApp parses a color from the host.
     */
    private int navBarColor = -1;
    private String appName;
    private Bitmap appIcon;
    /**
     * Set by the page through the bridge's onMenuConfig; it is null until then and is passed
     * unchanged to the bottom dialog.
     */
    private JSONObject menuConfig;
    /**
     * Latest URL reported by onOpenUrl; the home button reloads it.
     */
    private String homeUrl;
    private ScreenShotListener screenShotListener = new ScreenShotListener();
    public JsBridgeListener jsBridgeListener = new JsBridgeListener();
    private PendingCallback pendingCallback = new PendingCallback();
    private ShareHandler shareHandler = new ShareHandler();
    private CallbackIdHolder callbackIdHolder = new CallbackIdHolder();
    private AppConfigHolder appConfigHolder = new AppConfigHolder();
    /**
     * Response object the page registered with its menu config; menu taps report back through it.
     */
    private JsResponse menuCallback;
    private boolean initialized = false;
    /**
     * Raised by the home button and cleared by the next onUrlVisited, which also wipes the WebView
     * history then.
     */
    private boolean goingHome;
    /**
     * Receives taps from the bottom dialog built in initTitleBar.
     */
    private BottomOptionClickListener bottomOptionClickListener = new BottomOptionClickListener() {
        @Override
        public void onItemClick(String callbackId) {
            // The page is told only when it registered a menu callback and the tapped item carries
            // a callback id; the payload is {"callbackId": id}.
            if (MiniAppController.this.menuCallback != null && !TextUtils.isEmpty(callbackId)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("callbackId", callbackId);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                MiniAppController.this.menuCallback.success(object);
            }
        }

        @Override
        public void onOptionClick(String option, String callbackId) {
            // Same notification as for menu items, sent before any native handling of the option.
            if (MiniAppController.this.menuCallback != null && !TextUtils.isEmpty(callbackId)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("callbackId", callbackId);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                MiniAppController.this.menuCallback.success(object);
            }
            if (!option.equals("reload")) {
                // Only "help" without a page callback id gets native handling: customer service
                // opens if it is configured, otherwise the stored share URL opens, and nothing
                // happens if neither exists.
                if (option.equals("help") && TextUtils.isEmpty(callbackId)) {
                    if (MiniAppController.this.appConfigHolder.openCustomerService()) {
                        return;
                    }
                    MiniAppController.this.shareHandler.openUrl();
                }
            } else {
                // Reload restarts the mini app from scratch
                MiniAppCache.getInstance().clear(MiniAppController.this.params.getAppId());
                MiniAppLauncher.launch(MiniAppController.this.activity, MiniAppController.this.params, true);
                // The running instance closes only after the new launch has been requested.
                MiniAppController.this.activity.finish();
            }
        }
    };

    /**
     * Registered with ScreenShotModel in init and removed in onDestroy; screenshots are recorded
     * only while the page has switched recording on.
     */
    private class ScreenShotListener implements ScreenShotModel.OnScreenShotListener {
        private boolean enabled = false;

        @Override
        public void onScreenShot(String path) {
          if (enabled) {
            ScreenShotRecorder.record(MiniAppController.this.params.getAppId(), MiniAppController.this.webControl.getWebView().getTitle(), MiniAppController.this.webControl.getWebView().getTitle());
          }
        }
    }

    private class ScreenShotSwitchListener implements RecordScreenshotsInfoOperation.Callback {
        private ScreenShotSwitchListener() {
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            // The page turns recording on or off here; until it does, recording stays off.
            MiniAppController.this.screenShotListener.enabled = enabled;
        }
    }

    private class OrientationListener implements OrientationOperation.OrientationCallback {
        private OrientationListener() {
        }

        @Override
        @SuppressLint({"SourceLockedOrientationActivity"})
        public void setOrientation(String orientation) {
            if (!TextUtils.isEmpty(orientation)) {
              // "sensor" lets the device rotate freely, while the other two values lock the
              // activity to one orientation.
              switch (orientation) {
                case "sensor":
                  // Empty or unknown values leave the orientation as it is.
                  MiniAppController.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                  break;
                case "portrait":
                  MiniAppController.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                  break;
                case "landscape":
                  MiniAppController.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                  break;
                default:
                  break;
              }
            }
        }
    }

    /**
     * Keeps the last string sent by the page's callback-data operation, and each new value
     * overwrites the previous one. It starts empty, so setActivityResult leaves the extra out
     * until the page sends a value.
     */
    private class CallbackIdHolder implements CallbackDataOperation.CallbackDataListener {
        private String callbackId;

        private CallbackIdHolder() {
            this.callbackId = "";
        }

        @Override
        public void onData(String data) {
            this.callbackId = data;
        }
    }

    private class FullScreenListener implements ScreenModeCallback {
        private FullScreenListener() {
        }

        @Override
        public void onScreenModeChanged(int mode) {
            // Mode 0 hides the title bar layout; every other mode restores the normal layout.
            MiniAppController.this.setFullScreen(mode == 0);
        }
    }

    /**
     * Handles navigation bar requests from the page. Each UI change is posted to the title bar so
     * it runs on the main thread, while onMenuConfig only stores fields.
     */
    class JsBridgeListener implements NavigationBarHandler {
        private JsBridgeListener() {
        }

        @Override
        public void onMenuConfig(JSONObject menuConfig, JsResponse response) {
            MiniAppController.this.menuConfig = menuConfig;
            MiniAppController.this.menuCallback = response;
        }

        @Override
        public void onNavigationBarColor(final String textStyle, final String backgroundColor) {
            MiniAppController.this.titleBar.post(new Runnable() {
                @Override
                public void run() {
                    // Any text style other than "white", null included, passes true; the
                    // background color goes through parseNavBarColor.
                    MiniAppController.this.titleBar.setNavigationBarColor(!"white".equals(textStyle), MiniAppController.this.parseNavBarColor(backgroundColor));
                }
            });
        }

        @Override
        public void onNavigationStyle(final String navigationStyle) {
            MiniAppController.this.titleBar.post(new Runnable() {
                @Override
                public void run() {
                    // Only "custom" switches to full screen; any other style, or null, restores
                    // the title bar layout.
                    MiniAppController.this.setFullScreen("custom".equals(navigationStyle));
                }
            });
        }

        @Override
        public void onTitle(final String title) {
            MiniAppController.this.titleBar.post(new Runnable() {
                @Override
                public void run() {
                    MiniAppController.this.titleBar.getTvTitle().setText(title);
                }
            });
        }
    }

    /**
     * Lets titles reported by the page replace the title bar text, but only while needUpdateTitle
     * holds.
     */
    private class TitleUpdater implements JsListener {
        private boolean needUpdateTitle;

        private TitleUpdater() {
            // Page titles are needed only when the app id or the launch title is missing.
            this.needUpdateTitle = TextUtils.isEmpty(MiniAppController.this.params.getAppId()) || TextUtils.isEmpty(MiniAppController.this.params.getTitle());
        }

        private boolean isValidTitle(String title) {
            // Rejects null or empty titles and those starting with "http" or the hybrid scheme, so
            // a bare URL is never shown as a title.
            return (title == null || title.length() == 0 || title.startsWith("http") || title.startsWith(MiniAppHybridApp.SCHEME)) ? false : true;
        }

        @Override
        public void onNativeCall(String title) {
            if (this.needUpdateTitle && isValidTitle(title)) {
                MiniAppController.this.titleBar.getTvTitle().setText(title);
                // Once a valid title is shown, updates continue only if there is no app id. For
                // example, app id "a1" with an empty launch title takes the first valid page title
                // and then stops.
                this.needUpdateTitle = TextUtils.isEmpty(MiniAppController.this.params.getAppId());
            }
        }
    }

    /**
     * Holds the page's requests to intercept back and close; init resets it at every page start,
     * so callbacks from a previous page never fire.
     */
    private class PendingCallback implements InterceptHandler {
        private boolean backIntercepted;
        private JsResponse backCallback;
        private boolean closeIntercepted;
        private JsResponse closeCallback;

        private PendingCallback() {
        }

        private void reset() {
            this.backIntercepted = false;
            this.closeIntercepted = false;
            this.backCallback = null;
            this.closeCallback = null;
        }

        @Override
        public void checkIntercept(boolean intercept, JsResponse response) {
            this.backIntercepted = intercept;
            this.backCallback = response;
        }

        @Override
        public void setIntercept(boolean intercept, JsResponse response) {
            this.closeIntercepted = intercept;
            this.closeCallback = response;
        }

        /**
         * Returns false, leaving the default back behaviour to the caller, unless the page both
         * asked to intercept and supplied a callback; in that case the page gets a success with
         * null data.
         */
        public boolean handleBackPressed() {
            if (!this.backIntercepted || this.backCallback == null) {
                return false;
            }
            this.backCallback.success(null);
            return true;
        }
    }

    /**
     * Remembers the scheme the page checks as the URL used by the menu's help entry.
     */
    private class ShareHandler implements SchemeCheckOperation.SchemeChecker {
        private String url;

        private ShareHandler() {
        }

        @Override
        public boolean isSupported(String scheme) {
            // When customer service is configured the scheme is reported unsupported and nothing
            // is stored.
            if (MiniAppController.this.appConfigHolder.isConfigured()) {
                return false;
            }
            this.url = scheme;
            return true;
        }

        boolean openUrl() {
            if (TextUtils.isEmpty(this.url)) {
                return false;
            }
            AppUtil.openWebPage(MiniAppController.this.activity, this.url, null);
            return true;
        }

        boolean hasUrl() {
            return !TextUtils.isEmpty(this.url);
        }
    }

    /**
     * Holds customer service info loaded in the background; until load's callback arrives,
     * isConfigured returns false.
     */
    private class AppConfigHolder {
        private CsPubAppInfo appInfo;

        private AppConfigHolder() {
        }

        boolean openCustomerService() {
            if (!isConfigured()) {
                return false;
            }
            AppRouter.getInstance().openCustomerService(MiniAppController.this.activity, this.appInfo);
            return true;
        }

        boolean isConfigured() {
            CsPubAppInfo csPubAppInfo = this.appInfo;
            // Both a loaded info object and its fConfig flag are required.
            return csPubAppInfo != null && csPubAppInfo.fConfig;
        }

        void load() {
            // Started from onReload, and each result replaces the previous info, null included.
            AppRepository.loadCsPubAppInfo(MiniAppController.this.activity, MiniAppController.this.params.getAppId(), "1", new CsPubAppLoader.Callback() {
                @Override
                public void onResult(CsPubAppInfo csPubAppInfo) {
                    AppConfigHolder.this.appInfo = csPubAppInfo;
                }
            });
        }
    }

    /**
     * Only keeps references; the views arrive later through attachViews.
     */
    public MiniAppController(Activity activity, WebControl webControl) {
        this.activity = activity;
        this.webControl = webControl;
    }

    /**
     * Back and home start hidden; onUrlVisited shows back when the WebView has history. This is
     * called again from onOpenApp, so the click listeners are simply replaced.
     */
    private void initTitleBar() {
        this.titleBar.getIvBack().setVisibility(View.GONE);
        this.titleBar.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the activity's own back handling instead of calling the WebView
                // directly.
                MiniAppController.this.activity.onBackPressed();
            }
        });
        this.titleBar.getIvHome().setVisibility(View.GONE);
        this.titleBar.getIvHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info(MiniAppController.TAG, "goHome  homeUrl = " + MiniAppController.this.homeUrl);
                // The flag is set before loading, so the resulting history update clears the back
                // stack.
                MiniAppController.this.goingHome = true;
                MiniAppController.this.webControl.getWebView().loadUrl(MiniAppController.this.homeUrl);
                MiniAppController.this.titleBar.getIvHome().setVisibility(View.GONE);
            }
        });
        this.titleBar.getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A MiniAppActivity exits through its own exitPage; any other activity simply
                // finishes.
                if (MiniAppController.this.activity instanceof MiniAppActivity) {
                    ((MiniAppActivity) MiniAppController.this.activity).exitPage();
                } else {
                    MiniAppController.this.activity.finish();
                }
            }
        });
        this.titleBar.getIvMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog needs a support FragmentManager, so only FragmentActivity hosts show
                // the menu.
                if (MiniAppController.this.activity != null && (MiniAppController.this.activity instanceof FragmentActivity)) {
                    // The last argument enables help when customer service is configured or a
                    // share URL was stored.
                    MiniAppBottomDialog.Params params = new MiniAppBottomDialog.Params(MiniAppController.this.appName, MiniAppController.this.appIcon, MiniAppController.this.menuConfig, MiniAppController.this.appConfigHolder.isConfigured() || MiniAppController.this.shareHandler.hasUrl());
                    MiniAppBottomDialog.Companion companion = MiniAppBottomDialog.Companion;
                    companion.create(params, MiniAppController.this.bottomOptionClickListener).showNow(((FragmentActivity) MiniAppController.this.activity).getSupportFragmentManager(), companion.getLogTag());
                }
            }
        });
        // The dimension is already in pixels, so the size is set in px units and not scaled a
        // second time.
        this.titleBar.getTvTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));
        this.titleBar.getTvTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that land within 300 ms of each other form one group; a group of two or
                // more sends the title double-click event to the page with no data.
                ClickUtils.detectMultiClick(view, 300, new ClickUtils.OnMultiClickListener() {
                    @Override
                    public void onClickEnd(View view, int count) {
                        if (count > 1) {
                            MiniAppController.this.webControl.getJsBridge().onEvent(JsEvent.TITLE_DOUBLE_CLICK, null);
                        }
                    }

                    @Override
                    public void onClickCount(View view, int count) {
                    }
                });
            }
        });
    }

    /**
     * Moves the content view under or below the title bar, and only does so when its layout params
     * belong to a RelativeLayout.
     */
    private void setFullScreen(boolean fullScreen) {
        if (this.contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentView.getLayoutParams();
            if (fullScreen) {
                // Anchor 0 drops the BELOW rule so the content sits under the title bar instead
                // of below it.
                layoutParams.addRule(RelativeLayout.BELOW, 0);
            } else {
                layoutParams.addRule(RelativeLayout.BELOW, this.titleBar.getId());
            }
            this.contentView.setLayoutParams(layoutParams);
        }
        // The root stops fitting system windows and the title bar takes the full-screen bar in
        // both modes; only the colors below differ.
        this.rootLayout.setFitsSystemWindows(false);
        this.titleBar.setFullScreenBar(this.activity);
        if (fullScreen) {
            // In full screen the status bar and title background turn transparent, otherwise both
            // use fc6.
            StatusBarUtils.setColor(this.activity, R.color.transparent);
            this.titleBar.setTitleRootBackgroundResource(R.color.transparent);
            return;
        }
        StatusBarUtils.setColor(this.activity, R.color.fc6);
        this.titleBar.setTitleRootBackgroundResource(R.color.fc6);
    }

    public void setActivityResult() {
        // Nothing happens before attachViews; once attached the result is always RESULT_OK.
        if (this.initialized) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(this.params.getAppId())) {
                intent.putExtra("light_app_id", this.params.getAppId());
            }
            if (!TextUtils.isEmpty(this.callbackIdHolder.callbackId)) {
                intent.putExtra("extra_light_app_call_back", this.callbackIdHolder.callbackId);
            }
            // Empty app id or callback id are left out of the intent rather than sent as empty
            // extras.
            this.activity.setResult(Activity.RESULT_OK, intent);
        }
    }

    public void init(MiniAppParams miniAppParams) {
        // Ignored unless attachViews ran first.
        if (this.initialized) {
            this.params = miniAppParams;
            initTitleBar();
            this.titleBar.getTvTitle().setText(miniAppParams.getTitle());
            // Created only after params is set, because the TitleUpdater constructor reads the app
            // id and title.
            this.webControl.setJsListener(new TitleUpdater());
            ScreenShotModel.getInstance().addListener(this.screenShotListener);
            // The ScreenModeOperation listener is registered separately from the other six
            // operation listeners.
            this.webControl.getJsBridge().setOperationListeners(this.jsBridgeListener, new ScreenShotSwitchListener(), this.pendingCallback, new OrientationListener(), this.shareHandler, this.callbackIdHolder).registerListener(ScreenModeOperation.class, new FullScreenListener());
            this.webControl.setWebPageListener(new WebPageListener() {
                @Override
                public void onPageStarted(String url) {
                    Logger.info(MiniAppController.TAG, "onPageStarted = " + url);
                    // Drops interception requests from the page that is being left.
                    MiniAppController.this.pendingCallback.reset();
                }

                @Override
                public void onUrlVisited(String url) {
                    Logger.info(MiniAppController.TAG, "doUpdateVisitedHistory = " + url + ";canGoBack=" + MiniAppController.this.webControl.getWebView().canGoBack());
                    // After returning to the home page, drop the back stack
                    if (MiniAppController.this.goingHome) {
                        Logger.info(MiniAppController.TAG, "WebView clearHistory");
                        MiniAppController.this.webControl.getWebView().clearHistory();
                        MiniAppController.this.goingHome = false;
                    }
                    // The home button is hidden on every visited URL.
                    MiniAppController.this.titleBar.getIvHome().setVisibility(View.GONE);
                    // Back shows only while the WebView has history to go back to.
                    MiniAppController.this.titleBar.getIvBack().setVisibility(MiniAppController.this.webControl.getWebView().canGoBack() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onPageFinished(String url) {
                    Logger.info(MiniAppController.TAG, "onPageFinished = " + url);
                }
            });
        }
    }

    /**
     * Protected, so a subclass can parse colors another way.
     */
    protected int parseNavBarColor(String colorString) {
        return ColorUtil.parseColorOrDefault(colorString, COLOR_BG1);
    }

    @Override
    public void onOpenApp(String colorString) {
        if (this.initialized) {
            // The parsed color is stored, and the title bar handlers are rebuilt.
            this.navBarColor = parseNavBarColor(colorString);
            initTitleBar();
        }
    }

    @Override
    public void onOpenPage(String url) {
    }

    @Override
    public void onOpenUrl(String url) {
        this.homeUrl = url;
    }

    @Override
    public void onReload() {
        // Each reload fetches the customer service info again for the current app id.
        this.appConfigHolder.load();
    }

    public void attachViews(RelativeLayout relativeLayout, ViewGroup viewGroup, MiniAppTitleBar miniAppTitleBar) {
        this.rootLayout = relativeLayout;
        this.contentView = viewGroup;
        this.titleBar = miniAppTitleBar;
        // Views must be attached before init, because this flag is what enables init.
        this.initialized = true;
    }

    public void setAppInfo(String appName, Bitmap bitmap) {
        this.appName = appName;
        this.appIcon = bitmap;
    }

    public void onDestroy() {
        // Pairs with the registration in init; without it the shared ScreenShotModel keeps a
        // reference to this controller.
        ScreenShotModel.getInstance().removeListener(this.screenShotListener);
    }

    public boolean onBackPressed() {
        // True means the page consumed the back press.
        return this.pendingCallback.handleBackPressed();
    }
}

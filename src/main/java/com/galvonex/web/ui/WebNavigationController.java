/*
 * Drives the title bar and the chrome around a web page screen, and acts as the page loader's
 * navigation listener. bindViews must run first: it stores the views and sets the initialized
 * flag, and init, onOpenPage, onReload, onOpenApp and finishWithResult all return early until
 * then. init stores the parameters, builds the title bar and its pop-up menu, and registers inner
 * handler objects with the JS bridge. Through these handlers page scripts can change the title,
 * screen mode, orientation, close-button interception and customer-service button. The cached bar
 * color, the pending interception callbacks and the pending app id tie these handlers to the title
 * bar buttons.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.CsPubAppInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallbackDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OrientationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SchemeCheckOperation;
import com.yhej.yzj.R;
import com.galvonex.utils.ColorUtil;
import com.galvonex.web.view.JsListener;
import com.galvonex.web.view.WebControl;

import ic.FeatureConfig;
import cspub.AppRepository;
import cspub.CsPubAppLoader;
import db.AppUtil;
import db.ClickUtils;
import db.DensityUtils;
import db.ScreenShotRecorder;
import db.ToastUtils;
import app.hybrid.ShareHelper;
import pc.JsResponse;
import logging.Logger;
import menu.PopMenuItem;
import popup.TitlebarPopup;
import applaunch.AppRouter;
import screenmode.ScreenModeOperation;
import screenshot.RecordScreenshotsInfoOperation;
import statusbar.StatusBarUtils;
import ui.ChangeNavStyleOperation;
import webapi.InterceptHandler;
import webapi.ScreenModeCallback;
import webapi.TitleBarViews;
import webapi.UserSession;
import webpage.WebPageListener;

import java.util.LinkedHashMap;

public class WebNavigationController implements BaseWebLoader.NavigationListener {
    /**
     * Log tag used by the page listener's debug output.
     */
    private static final String TAG = "k";

    /**
     * 默认导航栏背景色
     */
    public static final int DEFAULT_NAV_BG_COLOR = MelvenixApplication.getAppContext().getResources().getColor(R.color.bg1);
    /**
     * 默认导航栏背景色
     */
    public static final int DEFAULT_NAV_BG_COLOR_ALT = MelvenixApplication.getAppContext().getResources().getColor(R.color.bg2);
    /**
     * 截屏监听器
     */
    private ScreenShotListener screenShotListener = new ScreenShotListener();
    /**
     * 导航栏背景色
     */
    private int titleBgColor = -1;
    // ************************* 依赖的外部视图 *************************
    private Activity activity;
    private WebControl webView;
    /**
     * Looked up in init only when a group id is given; otherwise it stays null and is passed as-is
     * to the share calls.
     */
    private Group group;

    // ************************* 相关参数 *************************
    private WebParams webParams;
    /**
     * Null until init runs, which is why TopBarBridge.setTitle checks it before use.
     */
    private TitleChangeListener titleListener;
    private PageActionState pageActionState = new PageActionState();
    private ActionHandler actionHandler = new ActionHandler();
    private CallbackHolder callbackHolder = new CallbackHolder();
    private RelativeLayout rootLayout;
    private ViewGroup contentContainer;
    private TitleBar titleBar;

    // ************************* 工具 *************************
    /**
     * 网页客服
     */
    private KefuHandler kefuHandler = new KefuHandler();
    private boolean initialized = false;
    private boolean fullScreen = false;

    /**
     * The views are bound later through bindViews; until then the controller ignores its
     * navigation callbacks.
     */
    public WebNavigationController(Activity activity, WebControl webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * @return 导航栏背景色
     */
    private int getTitleBgColor() {
        // -1 marks the color as not yet read. On first use the intent's "titleBgcolor" extra is
        // parsed, and parseColor falls back to DEFAULT_NAV_BG_COLOR. onOpenApp and applyFullScreen
        // later overwrite the cached value.
        if (titleBgColor != -1) {
            return titleBgColor;
        }
        titleBgColor = parseColor(activity.getIntent().getStringExtra("titleBgcolor"));
        return titleBgColor;
    }

    /**
     * 初始化导航栏
     */
    private void initTitleBar() {
        // Keeps 92dp free on each side for the buttons. Example: a 1080px-wide screen at density 3
        // gives 92dp = 276px, so the title gets 1080 - 552 = 528px and stays centered.
        final int width = (DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 92) * 2);
        titleBar.setTitleTextWidth(width);//调整标题宽度，保证标题正常居中
        titleBar.setBtnClose(0);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // 关闭按钮的icon
        Drawable drawableClose = activity.getResources().getDrawable(isDarkTheme() ? R.drawable.selector_nav_btn_close : R.drawable.selector_nav_btn_close_white);
        // setCompoundDrawables draws with the bounds as given, so the bounds are set to the icon's
        // minimum size. The icon variant follows isDarkTheme().
        drawableClose.setBounds(0, 0, drawableClose.getMinimumWidth(), drawableClose.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(drawableClose, null, null, null);
        titleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page gets first say: if a script registered a pending B callback, that
                // callback is answered with null and the activity stays open. Otherwise the screen
                // closes.
                if (!pageActionState.invokePendingB()) {
                    activity.finish();
                }
            }
        });

        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setPopUpBtnStatus(View.VISIBLE);

        //设置popmenu显示的位置
        titleBar.getPopUpWindow().setBackgroundRes(R.drawable.message_bg_list);
        // Top and right margins come from dimension resources; the third margin is 0.
        titleBar.getPopUpWindow().setMargins(activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
                activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right),
                0);
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.getPopUpWindow().show(titleBar.getPopUpBtn());
            }
        });
        //设置popmenu
        showPopMenu();
        // The menu is built first and only its button is hidden, so refreshMenu and page changes
        // can still rebuild the items.
        if (!webParams.isShowMenu()) {
            titleBar.setPopUpBtnStatus(View.GONE);
        }

        titleBar.getTopTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicks within a 300ms window are grouped; two or more send TITLE_DOUBLE_CLICK to
                // the page with no data.
                ClickUtils.detectMultiClick(v, 300, new ClickUtils.OnMultiClickListener() {
                    @Override
                    public void onClickEnd(View view, int clickCount) {
                        if (clickCount > 1) {
                            webView.getJsBridge().onEvent(JsEvent.TITLE_DOUBLE_CLICK, null);
                        }
                    }

                    @Override
                    public void onClickCount(View view, int clickCount) {
                    }
                });
            }
        });
    }

    /**
     * @return 是否为深色主题
     */
    private boolean isDarkTheme() {
        // True when the bar color equals either default background. In that case the non-white
        // icon variants are chosen throughout.
        return getTitleBgColor() == DEFAULT_NAV_BG_COLOR || getTitleBgColor() == DEFAULT_NAV_BG_COLOR_ALT;
    }

    private String stripTicket(String orgUrl) {
        if(orgUrl == null) return "";
        int index = orgUrl.lastIndexOf("ticket=");
        if (index > 0) {
            return orgUrl.substring(0, --index);
        } else {
            return orgUrl;
        }
    }

    //设置右上角的菜单
    private void showPopMenu() {
        // LinkedHashMap keeps insertion order, so the items always run refresh, then forward and
        // share when enabled, then open-in-browser. The map values stay null.
        titleBar.setPopUpBtnIcon(isDarkTheme() ? R.drawable.selector_nav_btn_more : R.drawable.selector_nav_white_btn_more);
        //设置popmenu显示的item
        LinkedHashMap<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
        map.put(R.string.webview_refresh, null);
        // Forward needs both the global feature flag and the page parameter.
        if (FeatureConfig.isForwardEnabled() && webParams.isCanRelay()) {
            map.put(R.string.webview_foward, null);
        }
        if (webParams.isShareEnabled()) {
            map.put(R.string.webview_share, null);
        }
        map.put(R.string.webview_open_browser, null);
        titleBar.getPopUpWindow().setItems(activity, map, new TitlebarPopup.OnItemClickListener() {

            @Override
            public void onItemClick(PopMenuItem item, int position) {

                titleBar.getPopUpWindow().dismiss();
                // Dispatches on the item's text resource id, so each case matches one of the keys
                // put in the map above.
                switch (item.textResId) {
                    case R.string.webview_foward:
                        ShareHelper.shareMessage(activity, webParams.getRecMsg(), webParams.getRecMsgAttachIndex(), group,
                                webView.getWebView().getUrl(), webView.getWebView().getTitle(), webParams.getTitle());
                        break;
                    case R.string.webview_share:
                        ShareHelper.shareWebPage(activity, webParams.getRecMsg(), webParams.getRecMsgAttachIndex(), group,
                                webView.getWebView().getUrl(), webView.getWebView().getTitle(), webParams.getTitle());
                        break;
                    case R.string.webview_open_browser:
                        // Any exception while building or starting the VIEW intent, for example
                        // when no app handles the URL, shows a toast instead.
                        try {
                            Intent ite = new Intent();
                            ite.setAction("android.intent.action.VIEW");
                            ite.setData(Uri
                                    .parse(stripTicket(webView.getWebView().getUrl())));
                            activity.startActivity(ite);
                        } catch (Exception e) {
                            ToastUtils.show(activity, R.string.toast_85);
                        }
                        break;
                    case R.string.webview_refresh:
                        webView.getWebView().reload();
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A transparent mode removes the BELOW rule (anchor 0), so content lies under the bar;
     * otherwise content sits below the bar. titleBgColor is overwritten, so later isDarkTheme
     * checks follow the new color. The opaque branch sets bg1, which equals DEFAULT_NAV_BG_COLOR,
     * so isDarkTheme becomes true.
     */
    private void applyFullScreen(boolean transparent) {
        fullScreen = true;
        // 更改内容布局
        if (contentContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
            if (transparent) {
                params.addRule(RelativeLayout.BELOW, 0);
            } else {
                params.addRule(RelativeLayout.BELOW, titleBar.getId());
            }
            contentContainer.setLayoutParams(params);
        }
        // With fitsSystemWindows off, the root no longer pads for the status bar, so the
        // full-screen bar can draw under it.
        rootLayout.setFitsSystemWindows(false);
        titleBar.setFullScreenBar(activity);
        // 更改导航栏关闭按钮
        Drawable drawable = activity.getResources().getDrawable(transparent ? R.drawable.selector_nav_btn_close_white : R.drawable.selector_nav_btn_close);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(drawable, null, null, null);
        // 更改状态栏和导航栏
        if (transparent) {
            StatusBarUtils.setStatusBarColor(activity, R.color.transparent);
            titleBar.setTitleBackgroundResource(R.color.transparent);
            titleBgColor = activity.getResources().getColor(R.color.transparent);
            titleBar.setTopTextColor(R.color.fc6);
            titleBar.setRightBtnTextColor(R.color.fc6);
            titleBar.setLeftBtnTextColor(R.color.fc6);
            titleBar.setBtnStyleLight(true);
        } else {
            StatusBarUtils.setStatusBarColor(activity, R.color.bg1);
            titleBar.setTitleBackgroundResource(R.color.bg1);
            titleBgColor = activity.getResources().getColor(R.color.bg1);
            titleBar.setTopTextColor(R.color.fc1);
            titleBar.setRightBtnTextColor(R.color.fc1);
            titleBar.setLeftBtnTextColor(R.color.fc1);
            titleBar.setBtnStyleDark(true);
        }
    }

    /**
     * 更新网页客服的显示
     */
    private void updateKefuVisibility() {
        // Shown when customer service is enabled or a script has left a pending app id; this
        // method never hides the button.
        if (kefuHandler.isKefuEnabled() || actionHandler.hasPendingAction()) {
            showKefuButton();
        }
    }

    // ************************* 导航回调 *************************

    public void init(WebParams params) {
        // Without bindViews this returns early and webParams stays null.
        if (!initialized) {
            return;
        }
        webParams = params;
        if (!TextUtils.isEmpty(webParams.getGroupId())) {
            group = Cache.getGroup(webParams.getGroupId());
        }
        initTitleBar();
        // 监听页面标题的变化
        titleBar.setTopTitle(webParams.getTitle());
        // The listener's constructor reads webParams, so it must be created after webParams is
        // assigned.
        titleListener = new TitleChangeListener();
        webView.setTitleListener(titleListener);
        // 监听截屏的变化
        ScreenShotModel.getInstance().addListener(screenShotListener);
        // 通用JS处理器
        webView.getJsBridge().registerHandlers(new TopBarBridge(), new ScreenShotToggleListener(), pageActionState, new OrientationListener(),
                actionHandler, new NavButtonsProvider(), callbackHolder).register(ScreenModeOperation.class, new ScreenModeListener())
                .register(ChangeNavStyleOperation.class, new TopBarBridge());

        // Each call adds a new page listener, and its lastUrl is kept per listener.
        webView.addPageListener(new WebPageListener() {
            private String lastUrl;

            @Override
            public void onPageStarted(String url) {
                Logger.debug(TAG, "onPageStarted = " + url);
                // Interception callbacks set by the previous page are dropped on every page start.
                pageActionState.reset();
                // The menu is rebuilt only on a start whose URL differs from the previous one,
                // never on the first start.
                if (!TextUtils.isEmpty(lastUrl) && !TextUtils.equals(url, lastUrl)) {
                    showPopMenu();
                }
                lastUrl = url;
            }

            @Override
            public void onUrlVisited(String url) {
            }

            @Override
            public void onPageFinished(final String url) {
                Logger.debug(TAG, "onPageFinished = " + url);
            }
        });
    }

    /**
     * 截图回调
     */
    private class ScreenShotListener implements ScreenShotModel.OnScreenShotListener {

        /**
         * False until a page script turns recording on through ScreenShotToggleListener, so
         * screenshots are not recorded by default.
         */
        private boolean enabled;

        @Override
        public void onScreenShot(String picPath) {
            if (enabled) {
                ScreenShotRecorder.record(webParams.getAppId(), webView.getWebView().getTitle(), webView.getWebView().getTitle());
            }
        }
    }

    /**
     * 网页标题变化的监听器
     */
    private class TitleChangeListener implements JsListener {
        /**
         * Whether page-reported titles should replace the bar title.
         */
        private boolean needsTitle;

        private TitleChangeListener() {
            // Page titles are followed only when there is no app id or no preset title, and the
            // title is not fixed.
            needsTitle = !webParams.isTitleFixed() && (TextUtils.isEmpty(webParams.getAppId()) || TextUtils.isEmpty(webParams.getTitle()));
        }

        @Override
        public void onNativeCall(String title) {
            if (!needsTitle) {
                return;
            }
            if (TextUtils.isEmpty(title)) {
                return;
            }
            // A title identical to the current URL is ignored.
            if (!TextUtils.equals(webView.getWebView().getUrl(), title)) {
                titleBar.setTopTitle(title);
                // After the first accepted title the preset-title clause drops out. Example: an
                // app id is set and the preset title is empty, so needsTitle starts true; after
                // one page title it becomes false and later titles are ignored. Without an app id,
                // titles keep being followed.
                updateNeedsTitle();
            }
        }

        private void updateNeedsTitle() {
            needsTitle = !webParams.isTitleFixed() && TextUtils.isEmpty(webParams.getAppId());
        }
    }

    // ************************* 实现 *************************

    private class OrientationListener implements OrientationOperation.OrientationCallback {
        @Override
        public void setOrientation(String orientation) {
            if (TextUtils.isEmpty(orientation)) {
                return;
            }
            // Any other value is ignored and the current orientation request is kept; "sensor"
            // maps to the user rotation setting.
            switch (orientation) {
                case "portrait":// 强制竖屏
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "landscape":// 强制横屏
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case "sensor":// 跟随用户的旋转设置
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 网页客服的逻辑封装类
     */
    private class KefuHandler {
        /**
         * 网页客服对象
         */
        private CsPubAppInfo appInfo;

        /**
         * 打开网页客服的逻辑处理
         *
         * @return 是否可以打开网页客服
         */
        boolean openKefu() {
            if (isKefuEnabled()) {
                AppRouter.getInstance().openCustomerService(activity, appInfo);
                return true;
            } else {
                return false;
            }
        }

        /**
         * @return 网页客服是否可用
         */
        boolean isKefuEnabled() {
            // Enabled only when app info has loaded and its fConfig flag is set.
            return appInfo != null && appInfo.fConfig;
        }

        /**
         * 读取网页客服的具体信息
         */
        void loadAppInfo() {
            // Loads the info asynchronously; the result replaces appInfo, which may be null, and
            // refreshes the button.
            AppRepository.loadCsPubAppInfo(activity, webParams.getAppId(), "1", new CsPubAppLoader.Callback() {
                @Override
                public void onResult(CsPubAppInfo appInfo) {
                    KefuHandler.this.appInfo = appInfo;
                    updateKefuVisibility();
                }
            });
        }
    }

    /**
     * 导航栏标题相关功能的实现类
     */
    private class TopBarBridge implements UserSession {
        @Override
        public void setTitle(String title) {
            titleBar.setTopTitle(title);
            if(titleListener != null) {
                titleListener.updateNeedsTitle();
            }
        }

        @Override
        public TitleBar getTitleBar() {
            return titleBar;
        }

        @Override
        public void setTitleBarVisible(boolean visible) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getTitleBarColor() {
            return getTitleBgColor();
        }

        @Override
        public void refreshMenu() {
            showPopMenu();
        }
    }

    /**
     * 显示右上角网页客服按钮的实现类
     */
    private class ActionHandler implements SchemeCheckOperation.SchemeChecker {
        private String pendingAppId;

        @Override
        public boolean isSupported(String appId) {
            // When customer service is available this returns false and leaves pendingAppId alone.
            // Otherwise it records the id, shows the button and returns true.
            if (kefuHandler.isKefuEnabled()) {
                return false;
            } else {
                pendingAppId = appId;
                showKefuButton();
                return true;
            }
        }

        boolean openPendingAction() {
            if (TextUtils.isEmpty(pendingAppId)) {
                return false;
            }
            // The app is opened with null as the third argument.
            AppUtil.openApp(activity, pendingAppId, null);
            return true;
        }

        boolean hasPendingAction() {
            return !TextUtils.isEmpty(pendingAppId);
        }
    }

    /**
     * 记录网页设置的拦截回调
     */
    private class PageActionState implements InterceptHandler {
        private boolean hasPendingA;
        private boolean hasPendingB;
        private JsResponse pendingCallbackA;
        private JsResponse pendingCallbackB;

        /**
         * Called on every page start; it clears both flags and both callbacks.
         */
        private void reset() {
            hasPendingA = false;
            hasPendingB = false;
            pendingCallbackA = null;
            pendingCallbackB = null;
        }

        @Override
        public void setPendingA(boolean pending, JsResponse callback) {
            hasPendingA = pending;
            pendingCallbackA = callback;
        }

        @Override
        public void setPendingB(boolean pending, JsResponse callback) {
            hasPendingB = pending;
            pendingCallbackB = callback;
        }

        /**
         * Answers with null but keeps the state, so a later call answers the same callback again
         * until the page changes or resets it.
         */
        public boolean invokePendingA() {
            if (hasPendingA && pendingCallbackA != null) {
                pendingCallbackA.respond(null);
                return true;
            }
            return false;
        }

        public boolean invokePendingB() {
            if (hasPendingB && pendingCallbackB != null) {
                pendingCallbackB.respond(null);
                return true;
            }
            return false;
        }
    }

    /**
     * 接收js回调的结果数据的实现类
     */
    private class CallbackHolder implements CallbackDataOperation.CallbackDataListener {
        /**
         * Starts empty, so finishWithResult leaves out the callback extra until a page sends data.
         */
        private String callbackUrl = "";

        @Override
        public void onData(String data) {
            callbackUrl = data;
        }
    }

    private class NavButtonsProvider implements TitleBarViews {
        @Override
        public TitleBar getTitleBar() {
            return titleBar;
        }

        @Override
        public TextView getLeftButton() {
            return titleBar.getTopLeftBtn();
        }

        @Override
        public TextView getRightIconButton() {
            return titleBar.getRightBtnIconTwo();
        }

        @Override
        public TextView getRightButton() {
            return titleBar.getTopRightBtn();
        }

        @Override
        public View getAvatar() {
            return titleBar.getLeftAvatar();
        }
    }

    private class ScreenModeListener implements ScreenModeCallback {
        @Override
        public void onScreenModeChanged(int mode) {
            // Mode 0 selects transparent full screen and any other value an opaque bar. The button
            // is then re-shown so its icon matches the new color.
            applyFullScreen(mode == 0);
            updateKefuVisibility();
        }
    }

    /**
     * 截屏开关的变化
     */
    private class ScreenShotToggleListener implements RecordScreenshotsInfoOperation.Callback {
        @Override
        public void onEnabledChanged(boolean enabled) {
            // Written directly into the shared screenshot listener that init registered.
            screenShotListener.enabled = enabled;
        }
    }

    @Override
    public void onOpenPage(String urlParams) {
        if (!initialized) {
            return;
        }
        if (TextUtils.isEmpty(urlParams)) {
            return;
        }
        Uri uri = Uri.parse(urlParams);
        boolean isBarHidden = false;
        boolean isBarTransparant = false;
        if (uri != null) {
            try {
                // getBooleanQueryParameter reads "false" and "0" (any case) as false and every
                // other present value as true.
                isBarTransparant = uri.getBooleanQueryParameter("isNavTransparent", false);
                isBarHidden = uri.getBooleanQueryParameter("isNavHidden", false);
            } catch (UnsupportedOperationException |NullPointerException e) {
                e.printStackTrace();
            }
        }
        // The flags only hide the bar or make it transparent; they never restore it.
        if (isBarHidden) {
            titleBar.setVisibility(View.GONE);
        }
        if (isBarTransparant) {
            applyFullScreen(true);
        }
    }

    @Override
    public void onOpenUrl(String url) {
    }

    @Override
    public void onReload() {
        if (!initialized) {
            return;
        }
        // Shows the button from the current state first; loadAppInfo refreshes it again when its
        // result arrives.
        updateKefuVisibility();
        kefuHandler.loadAppInfo();
    }

    @Override
    public void onOpenApp(String colorString) {
        if (!initialized) {
            return;
        }
        // An invalid or empty string becomes DEFAULT_NAV_BG_COLOR. initTitleBar then re-picks the
        // icons for the new color.
        titleBgColor = parseColor(colorString);
        titleBar.setTitleBackgroundColorAndStyle(getTitleBgColor(), isDarkTheme(), true, false);
        initTitleBar();
    }

    /**
     * 初始化导航栏和视图容器的viewGroup
     */
    public void bindViews(RelativeLayout rootLayout, ViewGroup contentContainer, final TitleBar titleBar) {
        this.rootLayout = rootLayout;
        this.contentContainer = contentContainer;
        this.titleBar = titleBar;
        // Must run before init; every guarded entry point checks this flag.
        this.initialized = true;
    }

    /**
     * 设置startForResult打开此webView时的回调数据
     */
    public void finishWithResult() {
        if (!initialized) {
            return;
        }
        // Only sets the result; closing the activity is left to the caller. It assumes init has
        // set webParams.
        Intent data = new Intent();
        if (!TextUtils.isEmpty(webParams.getAppId())) {
            data.putExtra("light_app_id", webParams.getAppId());
        }
        if (!TextUtils.isEmpty(callbackHolder.callbackUrl)) {
            data.putExtra("extra_light_app_call_back", callbackHolder.callbackUrl);
        }
        activity.setResult(Activity.RESULT_OK, data);
    }

    /**
     * 显示网页客服按钮
     */
    private void showKefuButton() {
        int icon = isDarkTheme() ? R.drawable.kefu_android_black : R.drawable.kefu_android;
        titleBar.setRightIconBtn(icon, null, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Customer service takes priority; the pending app is opened only when customer
                // service is unavailable.
                if (kefuHandler.openKefu()) {
                } else {
                    actionHandler.openPendingAction();
                }
            }
        });
    }

    /**
     * 触发网页设置的拦截回调
     *
     * @return 是否已拦截
     */
    public boolean hasPendingPageAction() {
        // True when the page's pending A callback was answered, meaning the caller should not go
        // on with its own handling.
        return pageActionState.invokePendingA();
    }

    protected int parseColor(String colorString) {
        return ColorUtil.parseColorOrDefault(colorString, DEFAULT_NAV_BG_COLOR);
    }

    /**
     * 释放截屏监听
     */
    public void releaseScreenShot() {
        // Pairs with the addListener call in init; the model keeps a reference to the listener
        // until this runs.
        ScreenShotModel.getInstance().removeListener(screenShotListener);
    }
}

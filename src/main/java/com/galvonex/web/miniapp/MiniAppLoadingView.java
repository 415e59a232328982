/*
 * Shows a loading screen with the app name, icon and a Lottie animation over the web view while a
 * mini app page loads, and reveals the web view when loading ends. bindLayout looks up the views
 * and adds a progress listener. Until it is called, onLoadStarted and onLoadFinished have no views
 * to act on. The progress listener injects the mini app config once per listenProgress call and
 * switches between loading and page until progress first leaves the 0–99 range. onPageStarted
 * stores the name so a later onLoadStarted can show it.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.yhej.yzj.R;
import com.galvonex.web.ui.BaseWebLoader;
import com.galvonex.web.view.ProgressListener;
import com.galvonex.web.view.WebControl;

import db.CollectionHelper;
import image.ImageLoader;
import app.jsbridge.JsBridgeScripts;

public class MiniAppLoadingView implements BaseWebLoader.PageEventListener {
    // 小程序加载动画
    private LottieAnimationView loadingAnim;
    // webview上一层的view
    private View loadingLayout;
    // webview parent
    private ViewGroup parentLayout;
    private WebControl webView;
    private Activity activity;
    // 用于判断是否开始加载的标识
    private boolean loading;

    // 小程序的图标和名称
    private ImageView appIcon;
    private TextView appNameView;
    private String appName;

    /**
     * Reset in listenProgress so the config is injected once per listener; it is not tied to the
     * loading flag.
     */
    private boolean reported = false;

    public MiniAppLoadingView(Activity activity, WebControl webView) {
        this.activity = activity;
        this.webView = webView;
    }

    private void listenProgress() {
        reported = false;
        loading = true;
        webView.addProgressListener(new ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                // 注入小程序配置，只需要注入一次即可。
                if (progress > 10 && !reported) {
                    JsBridgeScripts.injectMiniAppConfig(webView.getWebView());
                    reported = true;
                }

                // loading is set true only in listenProgress, so once a load has finished, later
                // progress events no longer change the views. Direct onLoadStarted calls from the
                // loader still do.
                if (!loading)
                    return;

                // web加载过程中，展示加载的View，隐藏webview;加载完成后，隐藏加载View，展示webview
                if (progress >= 0 && progress < 100) {
                    onLoadStarted();
                } else {
                    loading = false;
                    onLoadFinished();
                }
            }
        });
    }

    // 显示web
    @Override
    public void onLoadFinished() {
        if (loadingAnim != null && parentLayout != null) {
            if (loadingAnim.isAnimating())
                loadingAnim.pauseAnimation();

            loadingLayout.setVisibility(View.GONE);
            // The web view is looked up inside parentLayout, so the bound layout must contain
            // act_web_swv.
            parentLayout.findViewById(R.id.act_web_swv).setVisibility(View.VISIBLE);
        }
    }

    // 显示loading
    @Override
    public void onLoadStarted() {
        if (loadingLayout == null || loadingAnim == null || parentLayout == null)
            return;

        // An empty or null name hides the name text instead of showing a blank line.
        if (!TextUtils.isEmpty(appName)) {
            appNameView.setText(appName);
            appNameView.setVisibility(View.VISIBLE);
        } else
            appNameView.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the web view's layout space while the loading screen
        // covers it.
        parentLayout.findViewById(R.id.act_web_swv).setVisibility(View.INVISIBLE);

        if (!loadingAnim.isAnimating())
            loadingAnim.playAnimation();
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onPageStarted(@Nullable String appName, @Nullable Bitmap appIcon) {
        // The name is stored even before the views are bound, so the next onLoadStarted can apply
        // it.
        this.appName = appName;
        if (this.appNameView != null)
            appNameView.setText(appName);

        if (this.appIcon != null)
            ImageLoader.loadRoundImage(activity, appIcon, this.appIcon, R.drawable.mini_app_appicon_start, CollectionHelper.dip2px(activity, 8.0F));
    }

    public void bindLayout(ViewGroup parentLayout) {
        this.parentLayout = parentLayout;
        // These views are found through the activity, not the parent layout, so they must be part
        // of the activity's content.
        this.loadingLayout = activity.findViewById(R.id.mini_app_loading_layout);
        this.loadingAnim = activity.findViewById(R.id.mini_app_loading_anim);
        this.appIcon = activity.findViewById(R.id.mini_app_loading_app_icon);
        this.appNameView = activity.findViewById(R.id.mini_app_loading_app_name);

        this.listenProgress();
    }
}

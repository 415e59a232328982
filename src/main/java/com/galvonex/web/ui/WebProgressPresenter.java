/*
 * Shows page load progress on a bound progress bar and recolors the bar's fill when the loader
 * reports a title color. bindProgressBar must be called first: it stores the bar and subscribes to
 * the web view's progress events. onTitleChanged returns early while no bar is bound. The other
 * loader events are ignored.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.yhej.yzj.R;
import com.galvonex.utils.ColorUtil;
import com.galvonex.web.view.ProgressListener;
import com.galvonex.web.view.WebControl;

/**
 * web视图的进度加载
 */
public class WebProgressPresenter implements BaseWebLoader.PageEventListener {
    private Activity activity;
    private ProgressBar progressBar;
    private WebControl webView;

    public WebProgressPresenter(Activity activity, WebControl webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onTitleChanged(String titlePbColor) {
        if (progressBar == null) {
            return;
        }
        // Used when titlePbColor cannot be parsed.
        int defaultColor = activity.getResources().getColor(R.color.theme_fc18);
        int progressColor = ColorUtil.parseColorOrDefault(titlePbColor, defaultColor);
        // The cast requires the progress drawable to be a LayerDrawable; any other type throws
        // ClassCastException.
        LayerDrawable layer = (LayerDrawable) progressBar.getProgressDrawable();
        // Takes the id of the third layer (index 2), which is the one replaced below.
        int progressLayerId = layer.getId(2);
        // 只改变层进度的颜色
        layer.setDrawableByLayerId(progressLayerId, new ClipDrawable(new ColorDrawable(progressColor), Gravity.LEFT, ClipDrawable.HORIZONTAL));
    }

    public void bindProgressBar(ProgressBar loadingProgressBar) {
        progressBar = loadingProgressBar;
        listenProgressChanges();
    }

    private void listenProgressChanges() {
        // Each bindProgressBar call registers another listener, and each listener drives the bar
        // stored in the field at that moment.
        webView.addProgressListener(new ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Values 0 to 99 show the bar at that level; 100 or a negative value hides it.
                // Example: 45 shows 45, then 100 hides the bar.
                if (progress >= 0 && progress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }
}

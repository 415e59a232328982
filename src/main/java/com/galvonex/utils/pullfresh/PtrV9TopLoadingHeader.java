/*
 * Provides a pull-to-refresh header that listens to PtrFrameLayout callbacks and switches among
 * three visual states by toggling six cached child views: a pull hint (arrow animation and text),
 * a looping loading animation with text, and a success icon with text. initViews inflates the
 * layout and caches the views, and every constructor calls it, so the state methods can rely on
 * those fields. The frame drives the order. Reset shows the hint, position changes swap the hint
 * text as the pull crosses the refresh offset, refresh begin shows loading, and completion shows
 * success until the next reset.
 */
package com.galvonex.utils.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import resources.IdRes2;
import app.resources.RefreshLayoutRes;
import app.resources.StringRes3;

import in.srain.cube.views.ptr.PtrUIHandler;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrV9TopLoadingHeader extends FrameLayout implements PtrUIHandler {

    /**
     * All six views are looked up once in initViews, and each state method sets the visibility of
     * every one of them, so no state carries over into another.
     */
    private LottieAnimationView pulldownArrowLottie;
    private TextView pulldownArrowText;
    private TextView pulldownRefreshText;
    private LottieAnimationView refreshLottie;
    private ImageView refreshSuccessIcon = null;
    private TextView refreshSuccessText = null;

    public PtrV9TopLoadingHeader(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PtrV9TopLoadingHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrV9TopLoadingHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Switches the header back to the pull hint for the next pull.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        showPullHint(getContext().getString(StringRes3.v9loading_text1));
    }

    /**
     * Nothing changes here; the hint text set by reset or by the position callback stays on
     * screen.
     */
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        showLoading(getContext().getString(StringRes3.v9loading_text3));
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        resetHeader();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean overPoints, byte scrollDirection, PtrIndicator pointWay) {
        // Text changes only when the pull crosses the refresh offset between the last frame and
        // the current one. For example, with an offset of 100, moving from 105 to 95 restores the
        // first hint, and moving from 95 to 105 shows the second hint.
        int offsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = pointWay.getCurrentPosY();
        int lastPos = pointWay.getLastPosY();

        if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
            // Both branches also require overPoints to be true and scrollDirection to be 2; any
            // other combination leaves the text as it is.
            if (overPoints && scrollDirection == 2) {
                showPullHint(getContext().getString(StringRes3.v9loading_text1));
            }

        } else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) {
            if (overPoints && scrollDirection == 2) {
                showPullHint(getContext().getString(StringRes3.v9loading_text2));
            }
        }
    }

    /**
     * 重置刷新Header
     */
    public void resetHeader() {
        // Stops the loop started in showLoading before the loading view is hidden.
        refreshLottie.cancelAnimation();
        refreshLottie.setVisibility(GONE);
        pulldownRefreshText.setVisibility(GONE);
        pulldownArrowLottie.setVisibility(GONE);
        pulldownArrowText.setVisibility(GONE);
        // Ends in the success state, shown while the completed refresh scrolls away.
        refreshSuccessIcon.setVisibility(VISIBLE);
        refreshSuccessText.setVisibility(VISIBLE);
        refreshLottie.cancelAnimation();
    }

    protected void initViews() {
        // Inflating with this view as the root attaches the layout directly, so the lookups below
        // search inside this header.
        View header = LayoutInflater.from(getContext()).inflate(RefreshLayoutRes.v9_layout_refresh_header, this);
        pulldownArrowLottie = header.findViewById(IdRes2.lt_pulldown_arrow);
        pulldownArrowText = header.findViewById(IdRes2.tv_pulldown_arrow);
        pulldownRefreshText = header.findViewById(IdRes2.tv_pulldown_refresh);
        refreshLottie = header.findViewById(IdRes2.lt_pulldown_refresh);
        refreshSuccessIcon = header.findViewById(IdRes2.iv_refresh_success);
        refreshSuccessText = header.findViewById(IdRes2.tv_refresh_success);
        // Starts in the pull-hint state, so the header is consistent before the frame sends any
        // callback.
        showPullHint(getContext().getString(StringRes3.v9loading_text1));
    }

    /**
     * 非刷新状态
     */
    public void showPullHint(String text) {
        // Cancels the loading loop so it does not keep running while hidden.
        refreshLottie.cancelAnimation();
        refreshLottie.setVisibility(GONE);
        pulldownRefreshText.setVisibility(GONE);
        pulldownArrowLottie.setVisibility(VISIBLE);
        pulldownArrowText.setVisibility(VISIBLE);
        refreshSuccessIcon.setVisibility(GONE);
        refreshSuccessText.setVisibility(GONE);
        pulldownArrowText.setText(text);
    }

    /**
     * 刷新状态
     */
    public void showLoading(String text) {
        refreshLottie.setVisibility(VISIBLE);
        pulldownRefreshText.setVisibility(VISIBLE);
        pulldownArrowLottie.setVisibility(GONE);
        pulldownArrowText.setVisibility(GONE);
        refreshSuccessIcon.setVisibility(GONE);
        refreshSuccessText.setVisibility(GONE);
        pulldownRefreshText.setText(text);
        // The animation asset is set again on every refresh begin and loops until resetHeader or
        // showPullHint cancels it.
        refreshLottie.setAnimation("top_data.json");
        refreshLottie.loop(true);
        refreshLottie.playAnimation();
    }
}

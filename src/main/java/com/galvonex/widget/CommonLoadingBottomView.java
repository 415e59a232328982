/*
 * Footer loading indicator for a pull-to-refresh layout. It inflates a layout holding a Lottie
 * animation and drives that animation from the PullRefreshListener callbacks. The animation starts
 * when loading begins or a pull is released, and it is cancelled on finish or reset. Every
 * callback also logs its name at error level.
 */
package com.galvonex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import logging.Logger;

import com.airbnb.lottie.LottieAnimationView;

import md.PullRefreshListener;

import app.resources.IdRes2;
import app.resources.RefreshLayoutRes;

public class CommonLoadingBottomView extends LinearLayout implements PullRefreshListener {

    private static final String TAG =  CommonLoadingBottomView.class.getSimpleName();

    private LottieAnimationView lottieView;


    public CommonLoadingBottomView(Context context) {
        super(context);
        initView(context, null);
    }

    public CommonLoadingBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CommonLoadingBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * All three constructors call this after the superclass constructor, so the layout is inflated
     * and lottieView is set before the view is returned.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, RefreshLayoutRes.common_loading, this);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        // The callbacks use lottieView without a null check, so the inflated layout must contain
        // this id.
        lottieView = findViewById(IdRes2.common_loading_lottie);
    }


    /**
     * The listener's view is this widget itself.
     */
    @Override
    public View getView() {
        return this;
    }

    /**
     * Both start paths guard on isAnimating(), so repeated drag callbacks only call playAnimation() when isAnimating() is false.
     */
    @Override
    public void startAnim(float pxDragDiff, float offsetDiff) {
        Logger.e(TAG, "startAnim: ");
        if(!lottieView.isAnimating())
            lottieView.playAnimation();
    }

    @Override
    public void onPullReleasing(float totalDragDistance, float pxDragDiff, float offsetDiff) {
        Logger.e(TAG, "onPullReleasing: ");
        if(!lottieView.isAnimating())
            lottieView.playAnimation();
    }

    @Override
    public void onPullingUp(float totalDragDistance, float pxDragDiff, float offsetDiff) {
        // Dragging up only logs; it neither starts nor stops the animation.
        Logger.e(TAG, "onPullingUp: ");
    }

    /**
     * Finish and reset share one path: cancelAnimation() is called only when isAnimating() is true.
     */
    @Override
    public void onFinish() {
        Logger.e(TAG, "onFinish: ");
        if(lottieView.isAnimating())
            lottieView.cancelAnimation();
    }

    @Override
    public void reset() {
        Logger.e(TAG, "reset: ");
        if(lottieView.isAnimating())
            lottieView.cancelAnimation();
    }
}

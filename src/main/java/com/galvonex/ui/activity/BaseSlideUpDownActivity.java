/*
 * Base for screens that slide up from the bottom over a fading background. onCreate makes the
 * window transparent, sets the status bar style, and inflates the subclass content into ll_1. It
 * registers the subclass's scroll view with the DragLayout, then plays a 300 ms enter animation
 * and calls onEnterAnimationEnd when it ends. Back and dismiss() both run the reverse animation,
 * which calls initTitleBar first and finishes the activity only when the slide-down ends.
 * Subclasses supply the layout id, the scroll view id and the hooks.
 */
package com.galvonex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.base.BaseFragmentActivity;
import com.yhej.yzj.R;
import com.galvonex.ui.view.DragLayout;
import com.galvonex.utils.StatusBarStyleHelper;

/**
 * 底部弹出的Activity
 */
public abstract class BaseSlideUpDownActivity extends BaseFragmentActivity {
    /**
     * Set in onCreate and reused by playExitAnimation; package-private so subclasses in this
     * package can reach them.
     */
    DragLayout dragLayout;
    ViewGroup contentLayout;
    View backgroundView;

    /**
     * 进场动画结束的时候调用
     */
    protected abstract void onEnterAnimationEnd();

    /**
     * 内容布局
     */
    protected abstract int getContentLayoutId();

    /**
     * 需要拖动的layout id
     */
    protected abstract int getScrollViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_base_slide_up_down);
        StatusBarStyleHelper styleHelper = new StatusBarStyleHelper();
        styleHelper.setStatusBarMode(1);
        styleHelper.setStatusBarColor(android.R.color.transparent);
        styleHelper.setDarkIcon(true);
        styleHelper.setUseDarkIconStyle(false);
        styleHelper.apply(this);

        dragLayout = (DragLayout) findViewById(R.id.fl_root);
        contentLayout = (ViewGroup) findViewById(R.id.ll_1);
        backgroundView = findViewById(R.id.v_bg_color);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The subclass layout is inflated first, so the view found by getScrollViewId() below can
        // be part of it.
        inflater.inflate(getContentLayoutId(), contentLayout);
        dragLayout.setVerticalScrollView(findViewById(getScrollViewId()));

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha",
                0f, 1f).setDuration(300);
        // Content starts one screen height below its place, e.g. 1920 px on a 1920-pixel-tall
        // display, and slides to 0 while the background fades in over the same 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout,
                "translationY", getResources().getDisplayMetrics().heightPixels, 0f)
                .setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Subclasses get this hook only after both animators in the set have ended.
                onEnterAnimationEnd();
            }
        });
        animatorSet.playTogether(alphaAnimator, animator);
        animatorSet.start();
    }

    protected abstract void initTitleBar();

    @Override
    public void finish() {
        super.finish();
        // No window transition is used, because the exit animation has already moved the content
        // off screen.
        overridePendingTransition(0, 0);
    }

    public abstract void onTitleAction();

    public void dismiss() {
        // Public entry for closing; back presses route here too, so every close goes through the
        // exit animation.
        playExitAnimation();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    void playExitAnimation() {
        // initTitleBar() runs on each exit, before the reverse animation starts.
        initTitleBar();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha",
                1f, 0f).setDuration(300);
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout,
                "translationY", 0f, getResources().getDisplayMetrics().heightPixels)
                .setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The activity finishes only when the slide-down ends, so the content is seen
                // leaving before the window closes.
                finish();
            }
        });
        animatorSet.playTogether(alphaAnimator, animator);
        animatorSet.start();
    }

    /**
     * Listener with empty bodies so the anonymous listeners above need to override only
     * onAnimationEnd.
     */
    static class AnimatorListenerAdapter2 implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}

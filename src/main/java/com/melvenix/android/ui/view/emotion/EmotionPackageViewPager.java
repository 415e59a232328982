package com.melvenix.android.ui.view.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import listeners.EmotionItemClickListener;

/**
 * The pages of emotion packages in the chat panel; the pages report taps to the item click
 * listener.
 */
public class EmotionPackageViewPager extends ViewPager {

    private EmotionItemClickListener itemClickListener;
    private boolean noScroll;

    public EmotionPackageViewPager(Context context) {
        super(context);
    }

    public EmotionPackageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickListener(EmotionItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** While noScroll is set (an emotion preview is open), swipes do not turn the page. */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}

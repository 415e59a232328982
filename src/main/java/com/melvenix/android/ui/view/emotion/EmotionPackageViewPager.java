package com.melvenix.android.ui.view.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.ui.view.emotion.adapter.EmotionPackageAdapter;

import listeners.EmotionItemClickListener;
import model.EmotionData;

/**
 * The pages of emotion packages in the chat panel, and the pages of one package inside them.
 */
public class EmotionPackageViewPager extends ViewPager {

    private boolean noScroll;

    public EmotionPackageViewPager(Context context) {
        super(context);
    }

    public EmotionPackageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The chat panel's pager: its pages become the emotion packages (the user's own emotions
     * first), whose taps go to itemClickListener with the emotion as EmotionData (its image as
     * value and path).
     */
    public void setItemClickListener(EmotionItemClickListener itemClickListener) {
        EmotionPackageAdapter adapter = new EmotionPackageAdapter(getContext());
        adapter.setHasHeader(true);
        adapter.setItemClickListener((view, type, position, emotion) -> itemClickListener.onItemClick(view, type, position,
                new EmotionData(type, emotion.getImage(), emotion.getImage(), emotion.getName())));
        // While an emotion preview is open, swipes do not turn these pages either.
        adapter.setPreViewListener(this::setNoScroll);
        setAdapter(adapter);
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

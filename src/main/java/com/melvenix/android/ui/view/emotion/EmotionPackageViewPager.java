package com.melvenix.android.ui.view.emotion;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import listeners.EmotionItemClickListener;

/**
 * The pages of emotion packages in the chat panel; the pages report taps to the item click
 * listener.
 */
public class EmotionPackageViewPager extends ViewPager {

    private EmotionItemClickListener itemClickListener;

    public EmotionPackageViewPager(Context context) {
        super(context);
    }

    public EmotionPackageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickListener(EmotionItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each time it is scrolled.
 */
public class MyScrollView extends ScrollView {

    public interface MyScrollListener {
        void onScroll(View view);
    }

    private MyScrollListener listener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyScrollListener(MyScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(this);
        }
    }
}

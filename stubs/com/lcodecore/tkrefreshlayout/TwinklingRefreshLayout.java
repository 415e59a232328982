// Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (TwinklingRefreshLayout
// 1.0.7), which no registry serves. Holds the members the app calls.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import md.PullRefreshListener;

/**
 * A layout around one scrolling child. With load-more and auto load-more on, reaching the end of
 * the child asks the listener to load more, once, until finishLoadmore() is called.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private PullRefreshListener bottomView;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean enableOverScroll = true;
    private boolean overScrollBottomShow = true;
    private boolean loadingMore;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                checkAutoLoadMore();
            }
        });
    }

    public void setBottomView(PullRefreshListener bottomView) {
        this.bottomView = bottomView;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setOverScrollBottomShow(boolean overScrollBottomShow) {
        this.overScrollBottomShow = overScrollBottomShow;
    }

    public void setEnableOverScroll(boolean enableOverScroll) {
        this.enableOverScroll = enableOverScroll;
    }

    /** The load-more that was running has ended. */
    public void finishLoadmore() {
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
        }
    }

    private void checkAutoLoadMore() {
        if (!enableLoadmore || !autoLoadMore || loadingMore || listener == null || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        if (!child.canScrollVertically(1)) {
            loadingMore = true;
            if (bottomView != null) {
                bottomView.startAnim(0f, 0f);
            }
            listener.onLoadMore(this);
        }
    }
}

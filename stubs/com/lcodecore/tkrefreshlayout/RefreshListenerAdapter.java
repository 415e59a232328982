// Stand-in for com.lcodecore.tkrefreshlayout.RefreshListenerAdapter (TwinklingRefreshLayout
// 1.0.7), which no registry serves. Only the callbacks the app uses.
package com.lcodecore.tkrefreshlayout;

/**
 * Receives the refresh and load-more requests of a TwinklingRefreshLayout; both do nothing
 * unless overridden.
 */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}

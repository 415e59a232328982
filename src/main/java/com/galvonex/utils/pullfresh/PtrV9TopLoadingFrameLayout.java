package com.galvonex.utils.pullfresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh layout with the app's loading header (PtrV9TopLoadingHeader).
 */
public class PtrV9TopLoadingFrameLayout extends PtrFrameLayout {

    public PtrV9TopLoadingFrameLayout(Context context) {
        this(context, null);
    }

    public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        PtrV9TopLoadingHeader header = new PtrV9TopLoadingHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public boolean isLoading() {
        return isRefreshing();
    }

    public void stopRefresh() {
        refreshComplete();
    }
}

package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.melvenix.android.ui.view.BadgeView;

/**
 * Base of the list-row view holders: keeps the context the row was built with and the badge a
 * row may show on its avatar; initAttrs applies the row's XML attributes.
 */
public abstract class BaseHolder {

    protected Context context;

    protected BadgeView badgeView;

    public BaseHolder(Context context) {
        this.context = context;
    }

    public abstract void initAttrs(AttributeSet attrs);
}

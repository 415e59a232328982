package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.ui.view.BadgeView;

import app.resources.DrawableRes2;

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

    /** Shows the default app (isApp) or person image in view, width pixels square. */
    public static void setDefaultAvatar(ImageView view, boolean isApp, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = width;
            view.setLayoutParams(params);
        }
        view.setImageResource(isApp ? DrawableRes2.app_img_app_normal : DrawableRes2.common_img_people);
    }
}

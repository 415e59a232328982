package com.galvonex.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a view supplied by a module over an activity's content.
 */
public final class ActivityViewHelper {

    private ActivityViewHelper() {
    }

    /**
     * Adds view on top of activity's content, full size; a view already shown somewhere is moved
     * here. Nothing happens for a finishing activity or a null view.
     */
    public static void bind(Activity activity, View view) {
        if (activity == null || view == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || view.getParent() == content) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

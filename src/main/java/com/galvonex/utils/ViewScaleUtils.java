/*
 * Rescales view sizes, margins and padding by the ratio of screen height to a given reference
 * height, after passing each value through CollectionHelper.convertSize. scaleViewTree walks a
 * hierarchy and applies scaleView to leaf views only, so ViewGroups keep their own margins and
 * padding.
 */
package com.galvonex.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import db.CollectionHelper;

public class ViewScaleUtils {
    public static void scaleView(Context context, View view, int height) {
        int deviceH = context.getResources().getDisplayMetrics().heightPixels;
        double scale = ((double) deviceH / height);
        // Only ImageViews with explicit positive sizes are resized; MATCH_PARENT and WRAP_CONTENT
        // are negative and are left alone. E.g. a 1920-pixel screen and a height of 1280 give a
        // scale of 1.5.
        if (view instanceof ImageView && view.getLayoutParams().height > 0 && view.getLayoutParams().width > 0) {
            view.getLayoutParams().height = (int) (scale * CollectionHelper.convertSize(context, view.getLayoutParams().height));
            view.getLayoutParams().width = (int) (scale * CollectionHelper.convertSize(context, view.getLayoutParams().width));
        }
        // Assumes the layout params are MarginLayoutParams; values are read from the current
        // params, so a second call scales them again.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mp.leftMargin = (int) (scale * CollectionHelper.convertSize(context, mp.leftMargin));
        mp.topMargin = (int) (scale * CollectionHelper.convertSize(context, mp.topMargin));
        mp.rightMargin = (int) (scale * CollectionHelper.convertSize(context, mp.rightMargin));
        mp.bottomMargin = (int) (scale * CollectionHelper.convertSize(context, mp.bottomMargin));
        view.setPadding((int) (scale * CollectionHelper.convertSize(context, view.getPaddingLeft())), (int) (scale * CollectionHelper.convertSize(context, view.getPaddingTop())), (int) (scale * CollectionHelper.convertSize(context, view.getPaddingRight())), (int) (scale * CollectionHelper.convertSize(context, view.getPaddingBottom())));
    }

    public static void scaleViewTree(Context context, ViewGroup viewGroup, int height) {
        View view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                scaleViewTree(context, (ViewGroup) view, height);
            } else {
                scaleView(context, view, height);
            }
        }
    }
}

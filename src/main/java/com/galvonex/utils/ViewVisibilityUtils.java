/*
 * Shows a view with new content or sets it GONE, based on a flag or on whether the text has
 * content.
 */
package com.galvonex.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import db.StringUtils;

public class ViewVisibilityUtils {
    public static void setImageOrHide(boolean show, int imageResId, ImageView imageView) {
        if (show) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageResId);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public static void setTextOrHide(String text, TextView textView) {
        // Blank text, as StringUtils.isBlank decides, hides the view just like null.
        if (null != text && !StringUtils.isBlank(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setTextOrHide, the text is set even when null or empty, as long as show is true.
     */
    public static void setTextIfVisible(boolean show, String text, TextView textView) {
        if (show) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}

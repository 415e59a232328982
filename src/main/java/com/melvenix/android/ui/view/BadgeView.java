package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red badge (a count or a dot) drawn over the corner of another view. The target is put
 * into a FrameLayout that takes its place and layout parameters in the parent, with the badge on
 * top of it; the badge starts hidden.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#F25A4A"));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    /** Corner of the target the badge sits on: 1 top left, 2 top right (the default), 3 bottom left, 4 bottom right. */
    public void setBadgePosition(int position) {
        int gravity;
        switch (position) {
            case 1:
                gravity = Gravity.TOP | Gravity.START;
                break;
            case 3:
                gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case 4:
                gravity = Gravity.BOTTOM | Gravity.END;
                break;
            default:
                gravity = Gravity.TOP | Gravity.END;
                break;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            setLayoutParams(params);
        }
    }

    /**
     * Shows the badge as a dot sizeDp across, moved marginXDp and marginYDp (dp) in from its
     * corner.
     */
    public void show(int sizeDp, int marginXDp, int marginYDp) {
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(sizeDp * density);
        setText(null);
        setSize(size, size);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) params;
            frame.setMargins(Math.round(marginXDp * density), Math.round(marginYDp * density),
                    Math.round(marginXDp * density), Math.round(marginYDp * density));
            setLayoutParams(frame);
        }
        setVisibility(View.VISIBLE);
    }

    /** Hides the badge. */
    public void hide() {
        setVisibility(View.GONE);
    }

    /** Sizes the badge to width x height pixels. */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.END));
        } else {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            group.addView(container, index, params);
        }
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}

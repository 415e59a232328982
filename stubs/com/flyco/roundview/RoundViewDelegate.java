// A stand-in for Flyco RoundView (com.flyco.roundview), which is not served.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the rounded background of a view: a fill colour, a corner radius and a stroke, read from
 * the view's rv_* attributes. The owning view calls {@link #setBgSelector()} (or
 * {@link #setCornerRadius(int)} for a pill shape) from onLayout to apply it.
 */
public class RoundViewDelegate {

    private final View view;
    private int backgroundColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private boolean isRadiusHalfHeight;
    private boolean isWidthHeightEqual;
    /** Per-corner radii (top-left, top-right, bottom-right, bottom-left); all 0 means cornerRadius. */
    private final int[] corners = new int[4];

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        try {
            backgroundColor = ta.getColor(R.styleable.RoundTextView_rv_backgroundColor, Color.TRANSPARENT);
            cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius, 0);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);
            strokeColor = ta.getColor(R.styleable.RoundTextView_rv_strokeColor, Color.TRANSPARENT);
            isRadiusHalfHeight = ta.getBoolean(R.styleable.RoundTextView_rv_isRadiusHalfHeight, false);
            isWidthHeightEqual = ta.getBoolean(R.styleable.RoundTextView_rv_isWidthHeightEqual, false);
        } finally {
            ta.recycle();
        }
    }

    /**
     * True when the corners should be half the view's height (a pill or circle).
     */
    public boolean isRadiusHalfHeight() {
        return isRadiusHalfHeight;
    }

    /**
     * True when the view should be measured as a square on its larger side.
     */
    public boolean isWidthHeightEqual() {
        return isWidthHeightEqual;
    }

    /**
     * The fill colour of the background.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the fill colour and redraws the background.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    /**
     * Sets the corner radius in pixels and redraws the background.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        setBgSelector();
    }

    /** Sets the stroke colour and redraws the background. */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    /** Sets the stroke width in pixels and redraws the background. */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        setBgSelector();
    }

    public void setCornerRadius_TL(int radius) {
        setCorner(0, radius);
    }

    public void setCornerRadius_TR(int radius) {
        setCorner(1, radius);
    }

    public void setCornerRadius_BR(int radius) {
        setCorner(2, radius);
    }

    public void setCornerRadius_BL(int radius) {
        setCorner(3, radius);
    }

    private void setCorner(int index, int radius) {
        corners[index] = radius;
        setBgSelector();
    }

    /**
     * Builds the background drawable from the current colour, radius and stroke and sets it on
     * the view.
     */
    public void setBgSelector() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        if (corners[0] + corners[1] + corners[2] + corners[3] > 0) {
            background.setCornerRadii(new float[]{corners[0], corners[0], corners[1], corners[1],
                    corners[2], corners[2], corners[3], corners[3]});
        } else {
            background.setCornerRadius(cornerRadius);
        }
        if (strokeWidth > 0) {
            background.setStroke(strokeWidth, strokeColor);
        }
        view.setBackground(background);
    }
}

/*
 * EditText whose rounded background is managed by a RoundViewDelegate built from the XML
 * attributes. After each layout the corner radius is set to half the height when the delegate asks
 * for that; otherwise the background selector is applied. Measuring can force a square size.
 */
package com.galvonex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.flyco.roundview.RoundViewDelegate;

public class RoundEditText extends EditText {


    private RoundViewDelegate delegate;

    public RoundEditText(Context context) {
        this(context, null);
    }

    public RoundEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this, context, attrs);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout so the radius follows height changes; a 48 px tall field gets
        // 24 px corners.
        if(delegate.isRadiusHalfHeight()){
            delegate.setCornerRadius(getHeight()/ 2);
        }else{
            delegate.setBgSelector();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Squaring applies only once a previous layout gave a non-zero size; a 120x40 field is
        // remeasured as exactly 120x120. On the first pass the incoming specs are used.
        if (delegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {
            int w = Math.max(getWidth(), getHeight());
            int wms = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            super.onMeasure(wms, wms);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public RoundViewDelegate getDelegate(){
        return this.delegate;
    }
}

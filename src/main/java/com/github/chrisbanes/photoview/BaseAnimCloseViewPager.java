package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose current page can be dragged down to close the screen: the page follows the
 * finger, the listener hears how far (1 = not moved, 0 = far), and a drag past a quarter of the
 * height releases the picture; a shorter one puts the page back.
 */
public class BaseAnimCloseViewPager extends ViewPager {

    public interface AnimCloseListener {
        void onDragStart();

        /** 1 when the page is in place, down to 0 as it is dragged away. */
        void onOffsetChanged(float offset);

        void onPictureRelease(View view);
    }

    private AnimCloseListener listener;
    private boolean enableGestureClose = true;
    private float downX;
    private float downY;
    private View dragged;

    public BaseAnimCloseViewPager(Context context) {
        super(context);
    }

    public BaseAnimCloseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setiAnimClose(AnimCloseListener listener) {
        this.listener = listener;
    }

    public void setEnableGestureClose(boolean enable) {
        this.enableGestureClose = enable;
    }

    /** The page shown now: the child that lies where the pager has scrolled to. */
    private View currentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLeft() == getScrollX()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableGestureClose && listener != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                downY = ev.getRawY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dy = ev.getRawY() - downY;
                if (dy > 0 && dy > Math.abs(ev.getRawX() - downX) * 2 && (dragged = currentView()) != null) {
                    listener.onDragStart();
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragged == null) {
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getRawY() - downY);
        int height = Math.max(1, getHeight());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragged.setTranslationY(dy);
                listener.onOffsetChanged(1f - Math.min(1f, dy / height));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View view = dragged;
                dragged = null;
                if (dy > height / 4f) {
                    listener.onPictureRelease(view);
                } else {
                    view.setTranslationY(0);
                    listener.onOffsetChanged(1f);
                }
                break;
            default:
                break;
        }
        return true;
    }
}

package com.galvonex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Root of a bottom sheet: the child that holds the vertical scroll view can be dragged down once
 * that scroll view is at its top. Let go past a third of the child's height (or flung down) it
 * closes the sheet as the back key does; otherwise it slides back.
 */
public class DragLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private View verticalScrollView;
    private int originalTop;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new SheetDragCallback());
    }

    /**
     * The scroll view inside the sheet; while it can still scroll up, drags belong to it.
     */
    public void setVerticalScrollView(View view) {
        verticalScrollView = view;
    }

    /** The direct child that holds the scroll view (the last child when there is none). */
    private View sheet() {
        View v = verticalScrollView;
        while (v != null && v.getParent() != this) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v != null ? v : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (verticalScrollView != null && verticalScrollView.canScrollVertically(-1)) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class SheetDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == sheet();
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            originalTop = capturedChild.getTop();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return getHeight();
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // only downwards from where the sheet rests
            return Math.max(top, originalTop);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int moved = releasedChild.getTop() - originalTop;
            if (moved > releasedChild.getHeight() / 3 || yvel > dragHelper.getMinVelocity() * 10) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            } else {
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), originalTop);
                invalidate();
            }
        }
    }
}

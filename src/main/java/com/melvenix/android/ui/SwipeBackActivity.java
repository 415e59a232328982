/*
 * Lets the user drag the whole screen to the right from the left edge to close it. After normal
 * creation, onPostCreate wraps the decor view's first child in a DragLayout1, where a
 * ViewDragHelper listens only for left-edge drags. On the first edge drag, the activity is asked
 * through reflective calls on Activity methods to turn translucent. The content moves only after
 * that conversion reports back. Releasing past half the width, or faster than a threshold, settles
 * the content off screen, and the activity then finishes with no transition.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import ha.StatusBarUtils;
import ha.SwipeBackFinishListener;
import ij.WindowTints;
import app.resources.ColorRes2;
import app.resources.DrawableRes2;
import screen.ScreenUtils;

/**
 * 提供右滑关闭 Activity 功能的 Activity 基类.
 */
public class SwipeBackActivity extends MelveNixFragmentActivity implements SwipeBackFinishListener {

    /**
     * Read through canSwipeBack, which onPostCreate checks once, so changing it after onPostCreate
     * has run neither adds nor removes the drag layout.
     */
    private boolean swipeBackEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Not called by this class itself; a subclass calls it to get the default status bar tint.
     */
    protected void applyDefaultStatusBar() {
        setStatusBarColor(ColorRes2.fc6);
    }

    /**
     * Runs after onCreate, so a subclass's setContentView and any setSwipeBackEnabled call made
     * there are already in place when the layout is attached.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (canSwipeBack()) {
            DragLayout1 swipeLayout = new DragLayout1(this);
            swipeLayout.setOnSwipeBackFinishListener(this);
            swipeLayout.attachToActivity(this);
        }
    }

    /**
     * The first call always runs. The WindowTints tint, the status-bar-height padding on the
     * content's first child and light mode are applied only when the content frame already holds a
     * view, so call this after setContentView.
     */
    protected void setStatusBarColor(@ColorRes int color) {
        StatusBarUtils.setStatusBarColor(this, color, true);
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        View childAt = contentView.getChildAt(0);
        if (childAt != null) {
            WindowTints.setStatusBarColor(this, getResources().getColor(color), 0);
            WindowTints.addStatusBarPadding(childAt, ScreenUtils.getStatusBarHeight(this));
            WindowTints.setLightMode(this, true);
        }
    }

    /**
     * 设置是否开启滑动关闭此 activity 的功能, <br>
     * 默认可以关闭. </br>
     *
     * @param enable 是否可以关闭
     */
    public void setSwipeBackEnabled(boolean enable) {
        swipeBackEnabled = enable;
    }

    /** Whether the screen may be swiped away; subclasses may decide themselves. */
    protected boolean canSwipeBack() {
        return isSwipeBackEnabled();
    }

    /** Same as {@link #canSwipeBack()}, the name the attendance screens override. */
    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    /**
     * The drag layout calls this just before it finishes the activity after a full-width swipe; it
     * is empty here for subclasses to override.
     */
    @Override
    public void onSwipeBackFinish() {

    }

    /**
     * FrameLayout that takes over the decor view's first child and slides it horizontally. That
     * child's left position is mirrored in scrollOffset, which both onLayout and the edge shadow
     * read.
     */
    public static class DragLayout1 extends FrameLayout {

        private final ViewDragHelper dragHelper;

        private Drawable shadowDrawable;

        private SwipeBackFinishListener finishListener;

        /**
         * Fling speed in pixels per second above which a release finishes, taken from 200dp; at
         * density 3 that is 600. It is static, so each new instance overwrites it with its own
         * display's value.
         */
        private static float edgeThreshold;

        /**
         * Latest event other than up or cancel, and null after those; onEdgeDragStarted reads its
         * x as the drag's starting point.
         */
        private MotionEvent lastMotionEvent;

        /**
         * x of the latest event seen by this layout, kept as a value for later reads.
         */
        private float lastMotionX;

        /**
         * Left position of the dragged child, written by onViewPositionChanged, so a relayout
         * keeps the child where it was dragged and the shadow fades with it.
         */
        private int scrollOffset;

        /**
         * Reused by drawShadow so no Rect is allocated on each frame.
         */
        private Rect hitRect = new Rect();

        public DragLayout1(Context context) {
            this(context, null);
        }

        public DragLayout1(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DragLayout1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // Because tryCaptureView always refuses, a drag can begin only through
            // onEdgeDragStarted, and only the left edge is tracked.
            dragHelper = ViewDragHelper.create(this, 1.0f, new EdgeDragCallback());
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
            shadowDrawable = getResources().getDrawable(DrawableRes2.shadow_left, null);
            edgeThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                    getResources().getDisplayMetrics());
        }

        @Override
        public void computeScroll() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        @Override
        protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
            boolean ret = super.drawChild(canvas, child, drawingTime);
            // The shadow is drawn only while a drag or settle is in progress, so an idle layout
            // shows no shadow strip.
            if (dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
                drawShadow(canvas, child);
            }
            return ret;
        }

        private void drawShadow(Canvas canvas, View child) {
            Rect rect = hitRect;
            child.getHitRect(rect);
            // Alpha falls linearly as the child moves right: on a 1080 px layout an offset of 270
            // gives 0.75, so setAlpha gets (int)(255 * 0.75) = 191, and at full width it reaches
            // 0.
            float alpha = 1 - (float) scrollOffset / getWidth();
            // The strip sits just left of the child, as wide as the drawable's intrinsic width and
            // as tall as the child.
            shadowDrawable.setBounds(rect.left - shadowDrawable.getIntrinsicWidth(), rect.top,
                    rect.left, rect.bottom);
            shadowDrawable.setAlpha((int) (0xff * alpha));
            shadowDrawable.draw(canvas);
        }

        public void attachToActivity(Activity activity) {
            View decorView = activity.getWindow().getDecorView();
            if (!(decorView instanceof ViewGroup)) {
                return;
            }
            //获取根布局背景
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{
                    android.R.attr.windowBackground
            });
            // 0 when windowBackground is not a resource reference; setBackgroundResource(0) then
            // leaves the moved child with no background.
            int background = a.getResourceId(0, 0);
            a.recycle();
            ViewGroup viewGroup = (ViewGroup) decorView;
            // Requires the decor view to already hold a child; that child, not the decor, is what
            // gets wrapped.
            View childAt = viewGroup.getChildAt(0);
            //将activity窗口背景设置为透明色
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //再将原内容布局的背景设置为原Activity的背景
            childAt.setBackgroundResource(background);
            // With both the window and decor backgrounds cleared, only the moved child paints the
            // theme background, so the area it uncovers while dragging is see-through once the
            // activity is translucent.
            viewGroup.setBackgroundDrawable(null);
            //把原内容布局移入本布局, 再把本布局加入decorView
            viewGroup.removeView(childAt);
            // The child is removed first because a view can have only one parent; this layout then
            // takes its place as the decor's last child.
            addView(childAt);
            viewGroup.addView(this);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            int action = ev.getActionMasked();
            // Up or cancel resets the helper and never intercepts, so the content receives the end
            // of its own gesture.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                dragHelper.cancel();
                lastMotionEvent = null;
                return false;
            }
            // Stored before asking the helper, because shouldInterceptTouchEvent may call
            // onEdgeDragStarted, which reads lastMotionEvent.
            lastMotionEvent = ev;
            lastMotionX = ev.getX();
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                lastMotionEvent = null;
            } else {
                lastMotionEvent = event;
                lastMotionX = event.getX();
            }
            dragHelper.processTouchEvent(event);
            // Always claims the event so the helper keeps receiving the rest of a gesture this
            // layout has taken.
            return true;
        }

        /**
         * Needs exactly the one child from attachToActivity; it keeps its width and is shifted
         * right by scrollOffset, so a layout pass does not snap it back to 0.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View child = getChildAt(0);
            int r = scrollOffset;
            int l = r;
            child.layout(left + l, top, right + r, bottom);
        }

        private class EdgeDragCallback extends ViewDragHelper.Callback {

            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return false;
            }

            /**
             * Stays false until the translucent conversion calls back; until then
             * clampViewPositionHorizontal pins the child at 0.
             */
            private boolean dragStarted;

            /**
             * Strong reference to the pending conversion callback.
             */
            private SwipeBackCallback swipeBackCallback;

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                super.onEdgeDragStarted(edgeFlags, pointerId);
                // The x of the event that triggered the edge drag is the reference for the
                // catch-up shift applied when the conversion finishes.
                float oldOffset = lastMotionEvent.getX();
                // 主动捕获子View开始拖动
                dragHelper.captureChildView(getChildAt(0), pointerId);
                final float startOffset = oldOffset;
                // Activity转为透明后的回调
                swipeBackCallback = new SwipeBackCallback() {
                    @Override
                    public void onSwipeBack() {
                        // If the finger is still down, the child jumps by how far the finger moved
                        // meanwhile: a start x of 30 and a latest x of 130 shift it 100 px.
                        // Otherwise the activity finishes.
                        dragStarted = true;
                        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                            float newOffset = lastMotionX;
                            getChildAt(0).offsetLeftAndRight((int) (newOffset - startOffset));
                            invalidate();
                        } else {
                            ((Activity) getContext()).finish();

                        }
                    }
                };
                // The result arrives through TranslucentHandler, which invokes swipeBackCallback.
                makeTranslucent((Activity) getContext(), swipeBackCallback);
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Before the unlock every position clamps to 0; after it only leftward positions
                // are stopped, so -20 becomes 0 and 400 stays 400.
                return dragStarted ? Math.max(left, 0) : 0;
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top,
                                              int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                scrollOffset = left;
                invalidate();
                // A finishing settle targets exactly getWidth(), so reaching it notifies the
                // listener and closes with no exit animation, since the content is already off
                // screen.
                if (left >= getWidth()) {
                    if (finishListener != null) {
                        finishListener.onSwipeBackFinish();
                    }
                    ((Activity) getContext()).finish();
                    ((Activity) getContext()).overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // A release before the conversion unlocked the drag does nothing, since the child
                // is still at 0.
                if (dragStarted) {
                    boolean isFinish = false;
                    int width = getWidth();
                    int offset = releasedChild.getLeft();
                    // A fling faster than edgeThreshold finishes regardless of distance. Otherwise
                    // more than half must be uncovered: width / 2 is integer division, so on 1080
                    // px a left of 541 finishes and 540 springs back.
                    if (xvel > edgeThreshold) {
                        isFinish = true;
                    } else {
                        if (offset > width / 2) {
                            isFinish = true;
                        }
                    }
                    // computeScroll animates the settle; reaching the full width triggers the
                    // finish in onViewPositionChanged.
                    dragHelper.settleCapturedViewAt(isFinish ? width : 0, 0);
                    invalidate();
                }
            }
        }

        public interface SwipeBackCallback {
            void onSwipeBack();
        }

        private static void makeTranslucent(Activity activity, SwipeBackCallback callback) {
            makeActivityTranslucent(activity, callback);
        }

        /**
         * Reads the activity's ActivityOptions, finds the nested Activity class whose name
         * contains TranslucentConversionListener, wraps the callback in a proxy of that type, and
         * calls convertToTranslucent. Any failure is printed and swallowed, and the drag then
         * stays locked.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private static void makeActivityTranslucent(Activity activity, SwipeBackCallback callback) {
            // 1、获取Activity的getActivityOptions()方法
            try {
                Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
                getActivityOptions.setAccessible(true);
                //2、得到了Activity类中的ActivityOptions
                ActivityOptions options = (ActivityOptions) getActivityOptions.invoke(activity);
                Class<?>[] classes = Activity.class.getDeclaredClasses();
                Class<?> translucentConversionListenerClazz = null;
                for (Class<?> claz : classes) {
                    // 3、寻找Activity中的TranslucentConversionListener
                    if (claz.getSimpleName().contains("TranslucentConversionListener")) {
                        // If several nested classes match, the last one found is used.
                        translucentConversionListenerClazz = claz;
                    }
                }
                // 4、使用代理包装Activity.TranslucentConversionListener
                Object proxy = Proxy.newProxyInstance(Activity.class.getClassLoader(),
                        new Class[]{translucentConversionListenerClazz},
                        new TranslucentHandler(new WeakReference<>(callback)));
                // 5、调用Activity类中convertToTranslucent方法，并获取回调结果
                Method convertToTranslucent =
                        Activity.class.getDeclaredMethod("convertToTranslucent",
                                translucentConversionListenerClazz, ActivityOptions.class);
                convertToTranslucent.setAccessible(true);
                convertToTranslucent.invoke(activity, proxy, options);
                // 6、转换完成后会触发代理中的invoke方法.
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Every call on the proxy, whatever its method, reads the first argument as a boolean and,
         * when it is true, runs the callback.
         */
        static class TranslucentHandler implements InvocationHandler {

            /**
             * Weak, so only EdgeDragCallback's own field keeps the callback alive.
             */
            private WeakReference<SwipeBackCallback> mWeakReference;

            TranslucentHandler(WeakReference<SwipeBackCallback> weakReference) {
                mWeakReference = weakReference;
            }

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                try {
                    boolean opaque = (boolean) args[0];
                    if (opaque && mWeakReference != null && mWeakReference.get() != null) {
                        mWeakReference.get().onSwipeBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        /**
         * A single listener; a later call replaces the earlier one.
         */
        public void setOnSwipeBackFinishListener(SwipeBackFinishListener l) {
            finishListener = l;
        }

    }

}

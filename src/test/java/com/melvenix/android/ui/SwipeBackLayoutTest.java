package com.melvenix.android.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackLayoutTest {

    public static class NoSwipeActivity extends SwipeBackActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setSwipeBackEnabled(false);
        }
    }

    private static View decorChild(Activity activity) {
        return ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(
                ((ViewGroup) activity.getWindow().getDecorView()).getChildCount() - 1);
    }

    @Test
    public void theContentIsWrappedInTheDragLayoutAfterCreate() {
        SwipeBackActivity activity = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();
        View top = decorChild(activity);
        assertTrue(top instanceof SwipeBackActivity.DragLayout1);
    }

    @Test
    public void turningSwipeBackOffInOnCreateLeavesTheContentAlone() {
        NoSwipeActivity activity = Robolectric.buildActivity(NoSwipeActivity.class).setup().get();
        assertFalse(decorChild(activity) instanceof SwipeBackActivity.DragLayout1);
    }

    private static MotionEvent event(long down, int action, float x) {
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 300, 0);
    }

    private static boolean drag(SwipeBackActivity.DragLayout1 layout, float fromX) {
        long down = SystemClock.uptimeMillis();
        boolean intercepted = layout.onInterceptTouchEvent(event(down, MotionEvent.ACTION_DOWN, fromX));
        for (int i = 1; i <= 5 && !intercepted; i++) {
            intercepted = layout.onInterceptTouchEvent(event(down, MotionEvent.ACTION_MOVE, fromX + i * 40));
        }
        layout.onInterceptTouchEvent(event(down, MotionEvent.ACTION_UP, fromX + 200));
        return intercepted;
    }

    @Test
    public void onlyADragFromTheLeftEdgeIsTakenOver() {
        SwipeBackActivity activity = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();
        SwipeBackActivity.DragLayout1 layout = (SwipeBackActivity.DragLayout1) decorChild(activity);
        layout.layout(0, 0, 1080, 1920);
        assertFalse(drag(layout, 500));
        assertTrue(drag(layout, 2));
    }
}

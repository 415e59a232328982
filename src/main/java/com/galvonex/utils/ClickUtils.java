/*
 * Attaches click listeners that drop repeated clicks within a time window. Each helper wraps the
 * ClickAction in its own ThrottledClickListener, so throttling applies per view.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.view.View;

import androidx.annotation.IdRes;

public class ClickUtils {

    public interface ClickAction {
        void call();
    }

    /**
     * The id must resolve to a view; otherwise findViewById returns null and setClickListener
     * throws NullPointerException.
     */
    public static void setClickListenerById(Activity activity, @IdRes int resId, ClickAction clickAction) {
        View view = activity.findViewById(resId);
        setClickListener(view, clickAction);
    }

    public static void setClickListenerByViewId(View v, @IdRes int resId, ClickAction clickAction) {
        View view = v.findViewById(resId);
        setClickListener(view, clickAction);
    }

    public static void setClickListener(View v, ClickAction clickAction) {
        ThrottledClickListener clickListener = new ThrottledClickListener(clickAction);
        v.setOnClickListener(clickListener);
    }

    public static void setClickListenerWithInterval(View v, ClickAction clickAction, long interval) {
        ThrottledClickListener clickListener = new ThrottledClickListener(clickAction, interval);
        v.setOnClickListener(clickListener);
    }

    private static class ThrottledClickListener implements View.OnClickListener {
        private ClickAction listener;
        private long lastClickTime;
        /**
         * Default window is 200 ms; setClickListenerWithInterval replaces it.
         */
        private long intervalMillis = 200;

        public ThrottledClickListener(ClickAction listener) {
            this.listener = listener;
        }

        public ThrottledClickListener(ClickAction listener, long interval) {
            this.listener = listener;
            intervalMillis = interval;
        }

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastClickTime;
            // 可能存在系统时间回调的情况
            if (diff > intervalMillis || diff < 0) {
                // Only accepted clicks move lastClickTime, so the window counts from the last
                // click that ran. With clicks at 1000, 1150 and 1201 ms, the second is dropped
                // (150 ≤ 200) and the third runs (201 > 200). The first click always runs because
                // lastClickTime starts at 0.
                lastClickTime = currentTime;
                listener.call();
            }
        }
    }
}

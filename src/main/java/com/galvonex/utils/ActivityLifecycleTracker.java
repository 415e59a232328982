/*
 * Turns Android activity start and stop callbacks into app-wide foreground and background events.
 * One shared tracker counts the activities that have started but not yet stopped. The first start
 * from zero calls onForeground on every listener, and the stop that brings the count back to zero
 * calls onBackground. Callbacks arrive only after register has been given the Application, and
 * listeners come and go through addListener and removeListener.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * <p>
 * Activity生命周期观察者
 * <p>
 * 用于感知app前后台的切换
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by getInstance and shared by every caller, so the count and the listeners are
     * process-wide.
     */
    private static ActivityLifecycleTracker instance;
    /**
     * Activities between onActivityStarted and onActivityStopped; e.g. A starts (1), B starts (2),
     * A stops (1), B stops (0, background).
     */
    private int startedCount = 0;
    /**
     * LinkedHashSet notifies in the order listeners were added and ignores a listener added twice.
     */
    private Set<ForegroundListener> listeners = new LinkedHashSet<>();

    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value, so only the 0 to 1 step gets past this check;
        // when one activity opens another, the new one normally starts before the old one stops,
        // keeping the count above zero.
        if (startedCount++ != 0) {
            return;
        }

        // 回到前台
        if (!listeners.isEmpty()) {
            for (ForegroundListener listener : listeners) {
                listener.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement compares the new value, so only the stop that leaves no started activity
        // reports background.
        if (--startedCount != 0) {
            return;
        }

        // 退到后台
        if (!listeners.isEmpty()) {
            for (ForegroundListener listener : listeners) {
                listener.onBackground(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    /**
     * Must run before any transition is seen; returns this so it can be chained after getInstance.
     */
    public ActivityLifecycleTracker register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        return this;
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public interface ForegroundListener {

        void onBackground(Activity activity);

        void onForeground(Activity activity);
    }
}

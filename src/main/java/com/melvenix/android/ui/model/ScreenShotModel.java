package com.melvenix.android.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that want to hear about screenshots the user takes.
 */
public class ScreenShotModel {

    public interface OnScreenShotListener {
        void onScreenShot(String path);
    }

    /**
     * The same listener under the name screens use for it (onScreenshot); it is added and removed
     * like any OnScreenShotListener.
     */
    public interface ScreenshotListener extends OnScreenShotListener {
        void onScreenshot(String path);

        @Override
        default void onScreenShot(String path) {
            onScreenshot(path);
        }
    }

    private static final ScreenShotModel INSTANCE = new ScreenShotModel();

    private final List<OnScreenShotListener> listeners = new ArrayList<>();

    private ScreenShotModel() {
    }

    public static ScreenShotModel getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(OnScreenShotListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnScreenShotListener listener) {
        listeners.remove(listener);
    }

    /** Tells each listener of the screenshot at path. */
    public void onScreenShot(String path) {
        List<OnScreenShotListener> heard;
        synchronized (this) {
            heard = new ArrayList<>(listeners);
        }
        for (OnScreenShotListener listener : heard) {
            listener.onScreenShot(path);
        }
    }

    /**
     * Forgets every listener (on logout).
     */
    public synchronized void clear() {
        listeners.clear();
    }
}

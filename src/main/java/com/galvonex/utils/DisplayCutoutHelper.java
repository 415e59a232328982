package com.galvonex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Lets a full-screen activity draw into the display cutout (notch) area.
 */
public class DisplayCutoutHelper {
    private final Activity activity;

    public DisplayCutoutHelper(Activity activity) {
        this.activity = activity;
    }

    public void enableCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /** Tells the listener the stable bottom inset (navigation bar, rounded corners) once the window has it. */
    public void fetchStableInset(final DisplayCutoutListenerAdapter listener) {
        View decor = activity.getWindow().getDecorView();
        decor.setOnApplyWindowInsetsListener((v, insets) -> {
            listener.onInsetReceived(insets.getStableInsetBottom());
            return v.onApplyWindowInsets(insets);
        });
        decor.requestApplyInsets();
    }

    /** Listener of fetchStableInset; override what is wanted. */
    public abstract static class DisplayCutoutListenerAdapter {
        public void onInsetReceived(int bottomInset) {
        }
    }
}

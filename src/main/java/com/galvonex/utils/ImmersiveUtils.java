package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Lays an activity's content out behind a transparent status bar (attach) and back below it
 * (detach), for a view that fills the screen.
 */
public final class ImmersiveUtils {

    private static final int FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    private ImmersiveUtils() {
    }

    public static void attach(Activity activity, View view) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | FLAGS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        view.requestApplyInsets();
    }

    public static void detach(Activity activity, View view) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~FLAGS);
        view.requestApplyInsets();
    }
}

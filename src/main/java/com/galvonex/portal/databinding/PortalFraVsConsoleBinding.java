package com.galvonex.portal.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of portal_fra_vs_console: the console's frame and the eye button that shows it.
 */
public final class PortalFraVsConsoleBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView eye;

    private PortalFraVsConsoleBinding(@NonNull FrameLayout rootView, @NonNull ImageView eye) {
        this.rootView = rootView;
        this.eye = eye;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Binds the views of the layout under rootView; throws when one is missing.
     */
    @NonNull
    public static PortalFraVsConsoleBinding bind(@NonNull View rootView) {
        ImageView eye = rootView.findViewById(com.yhej.yzj.R.id.eye);
        if (eye == null) {
            throw new NullPointerException("Missing required view in portal_fra_vs_console");
        }
        return new PortalFraVsConsoleBinding((FrameLayout) rootView, eye);
    }
}

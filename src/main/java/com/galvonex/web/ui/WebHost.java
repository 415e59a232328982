/*
 * Contract for a container that reports readiness and exposes the frame layout for web content.
 */
package com.galvonex.web.ui;

import android.widget.FrameLayout;

public interface WebHost {
    boolean isReady();

    FrameLayout getContentLayout();
}

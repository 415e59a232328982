package com.galvonex.utils;

import android.app.Activity;
import android.view.View;

/**
 * The watermark of chats in safe mode (and of public accounts and watermarked teams).
 */
public final class SafeModeHelper {

    private SafeModeHelper() {
    }

    public static boolean isWatermarkDisabled() {
        return WatermarkUtils.isDisabled();
    }

    public static void applyWatermark(Activity activity, View view) {
        WatermarkUtils.applyDefaultWatermark(activity, view);
    }
}

package com.galvonex.utils;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The background of a chat: the plain chat colour, and over it the team's watermark where the
 * chat calls for one.
 */
public final class ChatBackgroundUtils {

    private ChatBackgroundUtils() {
    }

    /**
     * The plain background is used whatever the chat, because the watermark is switched off.
     */
    public static boolean useDefaultBackground() {
        return WatermarkUtils.isDisabled();
    }

    public static boolean isDisabled() {
        return WatermarkUtils.isDisabled();
    }

    public static void applyBackground(Activity activity, View view) {
        apply(activity, view);
    }

    public static void apply(Activity activity, View view) {
        view.setBackgroundColor(ContextCompat.getColor(activity, com.yhej.yzj.R.color.chat_bg));
        WatermarkUtils.applyDefaultWatermark(activity, view);
    }
}

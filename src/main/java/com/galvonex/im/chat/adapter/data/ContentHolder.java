package com.galvonex.im.chat.adapter.data;

import android.view.View;

import db.DensityUtils;

/**
 * The content part of a chat message row, with the widths its bubble may take.
 */
public class ContentHolder {

    /** Widths of the message bubble in pixels. */
    public static class LayoutConfig {
        /** Widest the bubble may grow: the row less the avatars and margins on both sides (120dp). */
        public int maxContentWidth;
        private int minContentWidth;

        public int getMinContentWidth() {
            return minContentWidth;
        }
    }

    private final LayoutConfig layoutConfig = new LayoutConfig();

    public ContentHolder(View root) {
        layoutConfig.maxContentWidth = DensityUtils.getScreenWidth(root.getContext())
                - DensityUtils.dpToPx(root.getContext(), 120);
    }

    public LayoutConfig getLayoutConfig() {
        return layoutConfig;
    }
}

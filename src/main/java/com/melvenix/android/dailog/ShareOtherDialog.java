package com.melvenix.android.dailog;

import android.view.View;

/**
 * 分享/更多操作面板
 */
public class ShareOtherDialog {

    /**
     * 面板里的一项：文字、图标和点击后的动作
     */
    public static class MenuItem {
        public int textRes;
        public int iconRes;
        public View.OnClickListener listener;
    }
}

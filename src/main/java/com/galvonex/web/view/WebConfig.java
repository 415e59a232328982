/*
 * Options read once by BaseWebView's constructor: whether to skip the custom user agent, the font
 * scale, and whether the X5 core is used.
 */
package com.galvonex.web.view;

import com.galvonex.care.service.ICareService;

public class WebConfig {
    protected boolean disableYzjUserAgent = false;
    /**
     * Read from ICareService each time a WebConfig is created, so it holds the zoom current at
     * that moment unless setFontScale replaces it.
     */
    protected float fontScale = ICareService.Companion.getInstance().currentZoom(); // 字体缩放比例
    public boolean isX5 = false;

    public void setDisableYzjUserAgent(boolean disableYzjUserAgent) {
        this.disableYzjUserAgent = disableYzjUserAgent;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }
}

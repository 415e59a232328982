package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * The soft keyboard event sent to the page: visible 1 or 0, the keyboard's height, and the screen
 * and web view sizes, all in pixels.
 */
public class KeyboardEventData implements IProguardKeeper {
    public int visible;
    public int height;
    public int screenWidth;
    public int screenHeight;
    public int webViewWidth;
    public int webViewHeight;
}

package com.galvonex.web.ui;

/**
 * Colour style of a web page's title bar: light bars take dark buttons, dark bars white ones.
 */
public enum NavBarStyle {
    LIGHT, LIGHT_TRANSLUCENT, DARK
}

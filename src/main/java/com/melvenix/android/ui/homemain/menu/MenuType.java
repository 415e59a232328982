package com.melvenix.android.ui.homemain.menu;

/**
 * The tabs of the home screen; each tab's module is registered under its static key.
 */
public enum MenuType {

    MESSAGE("message"),
    WORKBENCH("workbench"),
    FEED("feed"),
    CONTACTS("contacts"),
    APPLICATION("application"),
    ME("me");

    private final String staticKey;

    MenuType(String staticKey) {
        this.staticKey = staticKey;
    }

    public String getStaticKey() {
        return staticKey;
    }
}

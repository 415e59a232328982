package com.galvonex.web.miniapp.data;

import java.util.Map;

/**
 * The configuration a mini app package ships (its app.json): the app id and how the window looks.
 */
public class MiniAppConfig {

    private String appId;
    private Window window;

    public String getAppId() {
        return appId;
    }

    public Window getWindow() {
        return window;
    }

    /** The name the mini app shows as its title. */
    private String appName;

    public String getAppName() {
        return appName;
    }

    /** Page path to the pages that open it, by client ("default", "mobile", ...). */
    private Map<String, Map<String, Object>> routes;

    public Map<String, Map<String, Object>> getRoutes() {
        return routes;
    }

    /**
     * The window settings of the mini app.
     */
    public static class Window {
        /** "black" or "white": colour of the navigation bar title and buttons. */
        private String navigationBarTextStyle;

        public String getNavigationBarTextStyle() {
            return navigationBarTextStyle;
        }

        /** "default" or "custom": whether the app draws its own navigation bar. */
        private String navigationStyle;

        /** Colour of the navigation bar, e.g. "#ffffff". */
        private String navigationBarBackgroundColor;

        public String getNavigationStyle() {
            return navigationStyle;
        }

        public String getNavigationBarBackgroundColor() {
            return navigationBarBackgroundColor;
        }
    }
}

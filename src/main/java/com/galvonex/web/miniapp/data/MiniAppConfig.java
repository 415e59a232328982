package com.galvonex.web.miniapp.data;

import java.util.Map;

/**
 * The configuration a mini app package ships (its app.json): the app id, how the window looks
 * and which page paths the app handles (path -> platform entries such as "default", "mobile").
 */
public class MiniAppConfig {

    private String appId;
    private Window window;
    private Map<String, Map<String, Object>> routes;

    public String getAppId() {
        return appId;
    }

    public Window getWindow() {
        return window;
    }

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
    }
}

package vc;

import org.json.JSONObject;

import pc.JsResponse;

/**
 * A mini app host's navigation bar, as the app sets it: its menu (with the response that hears the
 * menu's taps), colours, style ("custom": the app draws its own bar) and title.
 */
public interface NavigationBarHandler {

    void onMenuConfig(JSONObject menuConfig, JsResponse response);

    void onNavigationBarColor(String textStyle, String backgroundColor);

    void onNavigationStyle(String navigationStyle);

    void onTitle(String title);
}

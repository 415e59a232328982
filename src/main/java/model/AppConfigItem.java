package model;

/**
 * One configured app entry (a group or chat app) shown in contact search results and chat panels.
 */
public class AppConfigItem {

    private String appName;

    public String getAppName() {
        return appName;
    }
}

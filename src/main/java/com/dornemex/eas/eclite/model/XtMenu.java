package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the menu at the bottom of a public-account chat.
 * A "menu" entry opens its submenu (sub); the others open a url, a light app (appid), an
 * Android link (android) or send a menu-click message carrying key.
 */
public class XtMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String type;
    private String key;
    private String url;
    private String appid;
    private String android;
    private List<XtMenu> sub = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAndroid() {
        return android;
    }

    public List<XtMenu> getSub() {
        return sub;
    }
}

package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import java.util.List;

/**
 * The config a hybrid package ships (its config.json): the address its pages are served under,
 * its first page, and the rewrite rules of its router ([[pattern, replacement], ...]).
 */
public class AssetConfigEntity {
    private String interceptPath;
    private String appIndex;
    private List<List<String>> routers;

    public String getInterceptPath() {
        return interceptPath;
    }

    public String getAppIndex() {
        return appIndex;
    }

    public List<List<String>> getRouters() {
        return routers;
    }
}

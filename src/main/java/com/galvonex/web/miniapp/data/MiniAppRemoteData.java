package com.galvonex.web.miniapp.data;

/**
 * Server answer to a mini-app check: the package id to load and the app's auth data.
 */
public class MiniAppRemoteData {

    private String pid;
    private String auth;

    public String getPid() {
        return pid;
    }

    public String getAuth() {
        return auth;
    }

    @Override
    public String toString() {
        return "MiniAppRemoteData{pid='" + pid + "', auth='" + auth + "'}";
    }
}

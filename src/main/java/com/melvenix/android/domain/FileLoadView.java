package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * 离线包（zip）形式的轻应用的信息：包的下载地址、版本、校验值，解压后的入口页与本地路径
 */
public class FileLoadView implements Serializable {

    private String appId;
    private String env;
    private Integer version;
    private Integer channel;
    private String md5;
    private String downloadUrl;
    private long size;
    private String zipPath;
    private String firstLoadUrl;
    private String baseServerPath;
    private String routers;
    private String titleBgColor;
    private String titlePbColor;
    private boolean download = true;

    public String getAppId() {
        return appId;
    }

    public String getEnv() {
        return env;
    }

    public Integer getVersion() {
        return version;
    }

    public Integer getChannel() {
        return channel;
    }

    public String getMD5() {
        return md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getSize() {
        return size;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getFirstLoadUrl() {
        return firstLoadUrl;
    }

    public void setFirstLoadUrl(String firstLoadUrl) {
        this.firstLoadUrl = firstLoadUrl;
    }

    public String getBaseServerPath() {
        return baseServerPath;
    }

    public void setBaseServerPath(String baseServerPath) {
        this.baseServerPath = baseServerPath;
    }

    /** 路由表的 JSON 文本 */
    public String getRouters() {
        return routers;
    }

    public void setRouters(String routers) {
        this.routers = routers;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public String getTitlePbColor() {
        return titlePbColor;
    }

    public void setTitlePbColor(String titlePbColor) {
        this.titlePbColor = titlePbColor;
    }

    /** 是否需要下载离线包（false 时用本地已有的包） */
    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    @Override
    public String toString() {
        return "FileLoadView{appId=" + appId + ", env=" + env + ", version=" + version + ", channel=" + channel
                + ", md5=" + md5 + ", zipPath=" + zipPath + ", firstLoadUrl=" + firstLoadUrl + "}";
    }
}

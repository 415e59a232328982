package com.galvonex.filemanager.bean;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * An app screen that can take a file: the resolver's answer, its package and class, the app and
 * screen labels, and the intent to start it with.
 */
public class FileIntentMetaData {

    private ResolveInfo resolveInfo;
    private String pkgName;
    private String clsName;
    private String appName;
    private String labelName;
    private Intent intent;

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public String toString() {
        return "FileIntentMetaData{pkgName=" + pkgName + ", clsName=" + clsName + ", appName=" + appName
                + ", labelName=" + labelName + "}";
    }
}

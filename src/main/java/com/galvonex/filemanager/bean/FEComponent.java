package com.galvonex.filemanager.bean;

import android.content.ComponentName;

import java.io.Serializable;

/**
 * An app screen chosen to open or share a file type, kept in the settings as package and class
 * name.
 */
public class FEComponent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pkgName;
    private String clsName;
    /** The app's label, shown in the open-with settings. */
    private String appName;

    public FEComponent(String pkgName, String clsName) {
        this.pkgName = pkgName;
        this.clsName = clsName;
    }

    public FEComponent(String pkgName, String clsName, String appName) {
        this(pkgName, clsName);
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public ComponentName getComponentName() {
        return new ComponentName(pkgName, clsName);
    }
}

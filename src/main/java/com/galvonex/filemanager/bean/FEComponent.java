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

    public FEComponent(String pkgName, String clsName) {
        this.pkgName = pkgName;
        this.clsName = clsName;
    }

    public ComponentName getComponentName() {
        return new ComponentName(pkgName, clsName);
    }
}

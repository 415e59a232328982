package com.galvonex.filemanager.bean;

import java.util.HashMap;

/**
 * The apps chosen as default to share files, by file extension.
 */
public class FileShareDefAtt {

    private HashMap<String, FEComponent> settingMap;

    public HashMap<String, FEComponent> getSettingMap() {
        return settingMap;
    }

    public void setSettingMap(HashMap<String, FEComponent> settingMap) {
        this.settingMap = settingMap;
    }
}

package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * Finds the JS bridge modules named in the application's manifest meta-data: an entry whose
 * value is "IJsBridgeModule" names a module class by its android:name.
 */
public class JsBridgeModuleManifestParser {

    private static final String TAG = "JsBridgeModuleParser";
    private static final String MODULE_VALUE = "IJsBridgeModule";

    private final Context context;

    public JsBridgeModuleManifestParser(Context context) {
        this.context = context;
    }

    public List<IJsBridgeModule> getModules() {
        List<IJsBridgeModule> modules = new ArrayList<>();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return modules;
            }
            for (String key : metaData.keySet()) {
                if (MODULE_VALUE.equals(metaData.get(key))) {
                    IJsBridgeModule module = parseModule(key);
                    if (module != null) {
                        modules.add(module);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "no meta-data: " + e.getMessage());
        }
        return modules;
    }

    private static IJsBridgeModule parseModule(String className) {
        try {
            Object module = Class.forName(className).newInstance();
            if (module instanceof IJsBridgeModule) {
                return (IJsBridgeModule) module;
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            Logger.e(TAG, "module " + className + " not loaded: " + e);
        }
        return null;
    }
}

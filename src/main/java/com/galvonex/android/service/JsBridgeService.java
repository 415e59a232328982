package com.galvonex.android.service;

import android.app.Activity;

/**
 * The "JsBridgeUtil" service of the app. Every function is created from the bridge modules'
 * table (JsBridgeModuleRegistry), so it creates none itself.
 */
public class JsBridgeService implements IJsBridgeService {

    @Override
    public Object createOperation(Activity activity, String function, Object... args) {
        return null;
    }
}

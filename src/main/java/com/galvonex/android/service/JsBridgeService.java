package com.galvonex.android.service;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.OperationFactory;

/**
 * The "JsBridgeUtil" service of the app. A function the older OperationFactory knows is created
 * there (it reaches the operations whose constructors only their package sees, and a few names
 * the bridge modules lack: extShare, scan, getTheme, mixSpeechInput); any other is left to the
 * bridge modules' table (JsBridgeModuleRegistry).
 */
public class JsBridgeService implements IJsBridgeService {

    @Override
    public Object createOperation(Activity activity, String function, Object... args) {
        return OperationFactory.create(activity, function, args);
    }
}

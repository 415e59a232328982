package com.galvonex.android.service;

import android.app.Activity;

/**
 * The JS bridge service, published in ServiceLocator as "JsBridgeUtil": may create the operation
 * for a function itself; null leaves it to the bridge modules.
 */
public interface IJsBridgeService {

    Object createOperation(Activity activity, String function, Object... args);
}

package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Base of the bridge operations that work for a light app: the app id comes from the
 * {@link vc.LightAppContext} the host passes in, as for every {@link AppIdOperation}.
 */
public abstract class AbstractJsOperation extends AppIdOperation {

    public AbstractJsOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}

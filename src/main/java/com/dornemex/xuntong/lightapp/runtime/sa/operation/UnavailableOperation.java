package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.yhej.yzj.R;
import com.galvonex.android.service.base.IProguard;

/**
 * Base of the namespaced bridge names DefaultBridgeModule registers whose operation is not written
 * yet: the page gets the same 404 answer as for a name no module registers.
 */
public abstract class UnavailableOperation extends BaseOperation<IProguard> {
    @Override
    protected void handleData(IProguard data) {
        failWithCode(404, activity.getString(R.string.has_no_bridge));
    }
}

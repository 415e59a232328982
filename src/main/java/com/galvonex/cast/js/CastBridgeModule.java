/*
 * Plugs the casting feature into the JS bridge by mapping the operation names "projection" and
 * "getProjectionState" to their operation classes. The options and base-operation hooks are left
 * empty, so only these two JS operations are registered.
 */
package com.galvonex.cast.js;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import hi.ProjectionOperation;
import hi.ProjectionStateOperation;

import java.util.Map;

public class CastBridgeModule implements IJsBridgeModule {
    @Override
    public void applyOptions(Context context) {

    }

    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation>> operationMap) {

    }

    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation>> baseJsOperationMap) {
        // The map key is the name a page calls through the bridge. The class is the value, not an
        // instance.
        baseJsOperationMap.put("projection",ProjectionOperation.class);
        baseJsOperationMap.put("getProjectionState",ProjectionStateOperation.class);
    }
}

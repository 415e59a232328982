package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.Map;

/**
 * A set of JS bridge operations, named in the manifest and collected by JsBridgeModuleRegistry:
 * each module puts its function names and operation classes into the maps.
 */
public interface IJsBridgeModule {

    void applyOptions(Context context);

    void registerBaseOperation(Map<String, Class<? extends BaseOperation>> map);

    void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation>> map);
}

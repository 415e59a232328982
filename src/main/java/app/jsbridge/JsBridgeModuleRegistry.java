/*
 * Builds, once per process, two name-to-class tables of bridge operations. It asks each module
 * returned by the manifest parser to configure itself with the application context, then to
 * register its classes into both tables. The router reads these tables to turn a JavaScript call
 * name into a class it can instantiate.
 */
package app.jsbridge;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsBridgeModuleManifestParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsBridgeModuleRegistry {
    /**
     * Keyed by function name. These are concurrent maps because they are read from worker threads,
     * and the getters hand out these live maps rather than copies.
     */
    private Map<String, Class<? extends BaseOperation>> operationClasses = new ConcurrentHashMap<>();
    private Map<String, Class<? extends BaseJsOperation>> jsOperationClasses = new ConcurrentHashMap<>();
    private volatile static JsBridgeModuleRegistry instance;

    private JsBridgeModuleRegistry(Context context) {
        // The application context is used so the singleton keeps no reference to the activity
        // passed in.
        Context appContext = context.getApplicationContext();
        JsBridgeModuleManifestParser parser = new JsBridgeModuleManifestParser(appContext);
        for (IJsBridgeModule module : parser.getModules()) {
            module.applyOptions(appContext);
            module.registerBaseOperation(operationClasses);
            module.registerBaseJsOperation(jsOperationClasses);
        }
    }

    /**
     * Double-checked locking on the volatile field. Only the first caller's context builds the
     * tables, and contexts passed later are ignored.
     */
    public static JsBridgeModuleRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (JsBridgeModuleRegistry.class) {
                if (instance == null) {
                    instance = new JsBridgeModuleRegistry(context);
                }
            }
        }
        return instance;
    }

    public Class<? extends BaseOperation> getOperationClass(String functionName) {
        return operationClasses.get(functionName);
    }

    public Map<String, Class<? extends BaseOperation>> getOperationClasses(){
        return operationClasses;
    }

    public Map<String, Class<? extends BaseJsOperation>> getJsOperationClasses(){
        return jsOperationClasses;
    }
}

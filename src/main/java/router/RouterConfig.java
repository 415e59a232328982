package router;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.HashMap;
import java.util.Map;

/**
 * Start table of the namespaced (cloudhub://) bridge operations of a JsBridgeRouter. It starts
 * empty: the operations come from the bridge modules (JsBridgeModuleRegistry).
 */
public final class RouterConfig {

    private RouterConfig() {
    }

    public static Map<String, Class<? extends BaseOperation>> getDefault() {
        return new HashMap<>();
    }
}

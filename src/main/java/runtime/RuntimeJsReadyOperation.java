package runtime;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONObject;

/**
 * runtime.jsReady: the page's script is ready for native calls. A host that waits for it
 * registers a Runnable for this operation (HybridBridge.registerOperation); it runs now.
 */
public class RuntimeJsReadyOperation extends BaseOperation<IProguard> {
    private Runnable onReady;

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof Runnable) {
            onReady = (Runnable) obj;
        }
    }

    @Override
    protected void handleData(IProguard data) {
        if (onReady != null) {
            handler.post(onReady);
        }
        succeed(new JSONObject());
    }
}

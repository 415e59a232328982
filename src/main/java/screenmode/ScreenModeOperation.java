package screenmode;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import webapi.ScreenModeCallback;

/**
 * The page switches its host to full screen: {mode: 0} lays the page under a see-through title
 * bar, any other mode under an opaque one. The host registers the callback with the bridge.
 */
public class ScreenModeOperation extends BaseOperation<ScreenModeOperation.Params> {

    public static class Params implements IProguard {
        int mode;
    }

    private ScreenModeCallback callback;

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof ScreenModeCallback) {
            callback = (ScreenModeCallback) obj;
        }
    }

    @Override
    protected void handleData(final Params params) {
        if (callback == null || params == null) {
            failWithMessage("not supported");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScreenModeChanged(params.mode);
            }
        });
        succeed(null);
    }
}

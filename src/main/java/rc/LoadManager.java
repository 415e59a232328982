package rc;

import app.AppContext;
import app.hybrid.WebLog;
import hybrid.AppDataItem;
import hybrid.HybridApp;
import hybrid.MiniAppHybridApp;
import miniapp.MiniAppData;
import operation.BaseOperation;
import uc.LoadTask;
import uw.MiniAppCache;

/**
 * Loads mini apps: a loaded one (MiniAppCache) is available at once; otherwise its package is set
 * up (installed package, bundled package or the server's check, see MiniAppHybridApp) and the
 * listener is told when it is available or failed.
 */
public final class LoadManager {

    private static final LoadManager INSTANCE = new LoadManager();

    private LoadManager() {
    }

    public static LoadManager getInstance() {
        return INSTANCE;
    }

    public void load(final MiniAppData data, final LoadListener listener) {
        AppDataItem cached = MiniAppCache.getInstance().get(data.getKey());
        if (cached != null) {
            listener.onAvailable(cached);
            return;
        }
        final MiniAppHybridApp app = new MiniAppHybridApp(data);
        final AppDataItem item = new AppDataItem(app);
        final LoadTask[] task = new LoadTask[1];
        task[0] = new LoadTask(0, data.getStartUrl(), () -> app.load(AppContext.getContext(), data.getKey(), new BaseOperation() {
            @Override
            public void complete(HybridApp hybridApp) {
                MiniAppCache.getInstance().put(data.getKey(), item);
                listener.onAvailable(item);
            }

            @Override
            public void fail(int code, String message, HybridApp hybridApp) {
                WebLog.log("miniapp [" + data.getKey() + "] load failed: " + message);
                listener.onFailed(code, message, item);
            }

            @Override
            public void register(String key, HybridApp hybridApp) {
                // waiting for the server: the page shows its loading view meanwhile
                listener.onLoading(key, task[0]);
            }
        }));
        task[0].run();
    }
}

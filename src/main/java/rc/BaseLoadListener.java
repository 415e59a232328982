package rc;

import android.os.Handler;
import android.os.Looper;

import hybrid.AppDataItem;

/**
 * A LoadListener that hands what it loads to a web view (its ProgressCallback); the listener
 * methods may be called off the main thread, so UI work is posted to mainHandler.
 */
public abstract class BaseLoadListener implements LoadListener {

    /**
     * The web view side: it takes the app's data (its package, served to the page) and loads the
     * first page.
     */
    public interface ProgressCallback extends PageLoader.Host {

        default void setDataItem(AppDataItem dataItem) {
            onDataAvailable(dataItem.getApp());
        }

        default void setFirstLoadPath(String firstLoadPath) {
            loadUrl(firstLoadPath);
        }
    }

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final ProgressCallback dataCallback;
    protected final String appId;

    public BaseLoadListener(ProgressCallback progressCallback, String appId) {
        this.dataCallback = progressCallback;
        this.appId = appId;
    }
}

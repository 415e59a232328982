package rc;

import android.os.Handler;
import android.os.Looper;

import hybrid.HybridApp;
import operation.UrlOperation;

/**
 * Loads one app into a web page: told by the app runtime when the app (or a page of it) is ready,
 * it gives the app to its host and has the host load the start url.
 */
public class PageLoader implements UrlOperation {

    /** The web view side the loader works on. */
    public interface Host {
        void onDataAvailable(HybridApp hybridApp);

        void loadUrl(String url);
    }

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final Host host;
    private final String urlParams;

    public PageLoader(Host host, String urlParams) {
        this.host = host;
        this.urlParams = urlParams;
    }

    /** A page of the app is ready at url. */
    public void onPageLoaded(String url, PageInfo pageInfo) {
        host.loadUrl(url);
    }

    /** The app is ready: the host gets it and loads its start url. */
    public void onAppLoaded(HybridApp app) {
        host.onDataAvailable(app);
        host.loadUrl(app.getFirstLoadUrl());
    }

    @Override
    public String getUrlParam() {
        return urlParams;
    }

    @Override
    public void complete(HybridApp app) {
        onAppLoaded(app);
    }

    @Override
    public void fail(int code, String message, HybridApp app) {
    }

    @Override
    public void register(String key, HybridApp app) {
    }
}

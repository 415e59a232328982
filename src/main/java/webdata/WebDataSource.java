package webdata;

import hybrid.HybridApp;

/**
 * Where a web loader hands its page data: the hybrid app it found and the url to load.
 */
public interface WebDataSource {

    interface DataListener {
        void onDataAvailable(HybridApp hybridApp);

        void loadUrl(String url);
    }
}

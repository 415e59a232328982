package webdata;

import rc.BaseLoadListener;
import rc.PageLoader;

/**
 * Where a web loader hands its page data: the hybrid app (or mini app) it found and the url to load.
 */
public interface WebDataSource {

    interface DataListener extends PageLoader.Host, BaseLoadListener.ProgressCallback {
    }
}

package webdata;

import rc.PageLoader;

/**
 * Where a web loader hands its page data: the hybrid app it found and the url to load.
 */
public interface WebDataSource {

    interface DataListener extends PageLoader.Host {
    }
}

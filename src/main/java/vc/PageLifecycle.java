package vc;

/**
 * Lifecycle hooks of a web page loader that the hosting screen drives: a second load pass after
 * the first page is up, and the version of the loaded app package.
 */
public interface PageLifecycle {

    /**
     * Runs the loader's second load pass.
     */
    void load2();

    /**
     * Version of the loaded app package, or -1 when none is known.
     */
    int getVersion();
}

package vc;

/**
 * The light app a page belongs to, as known to the screen that shows it.
 */
public interface LightAppContext {

    String getAppId();
}

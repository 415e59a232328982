package vc;

/**
 * Gives the operations of a page the id of the app the page belongs to, as it is when they run.
 */
public interface AppIdSource {

    String getAppId();
}

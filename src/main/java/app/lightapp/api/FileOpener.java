package app.lightapp.api;

/**
 * The mini-app container a bridge API runs in, handed to the operation among its args: names the
 * mini app.
 */
public interface FileOpener {

    String getAppId();
}

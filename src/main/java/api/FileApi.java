package api;

/**
 * File queries the Flutter side calls on the host: whether a file exists, and a stored string
 * (e.g. a directory path) by key.
 */
public interface FileApi {

    interface Host {
        boolean fileExists(String path);

        String getString(String key);
    }
}

package transfer;

/**
 * Host of the file messages' load views: a view registers under its download key and the host
 * finds it again by that key when the download reports progress.
 */
public interface FileOpener {

    void registerListener(String downloadKey, FileLoadView listener);

    /**
     * The view registered under filePath, or null.
     */
    FileLoadView getFileLoadView(String filePath);
}

package gallery;

import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Told each time a gallery scan has grown its folder map (on the main thread).
 */
public interface FolderLoadListener {

    /**
     * @param folders    every folder found so far, by key
     * @param fromAppend whether the scan continues an earlier list (paging) instead of a new one
     */
    void onFoldersLoaded(ConcurrentHashMap<String, MediaFolder> folders, boolean fromAppend);
}

/*
 * Process-wide store of a media picker's state: the open folder, the selected files, a string map
 * of selections and an all-selected flag. One instance is created lazily with double-checked
 * locking, and the volatile field makes a fully built instance visible to every thread. The list
 * and map getters create empty containers on first use, so they never return null. reset releases
 * the folder and empties and drops both containers, so the next getter starts a new selection.
 */
package app.talrolia;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaSelectionCache {
    /**
     * Must stay volatile for the double-checked locking in getInstance to publish a complete
     * object.
     */
    private static volatile MediaSelectionCache instance = null;
    private MediaFolder currentFolder;
    private List<BMediaFile> selectedFiles;
    private HashMap<String, String> selectedMap;
    private boolean allSelected;

    public static MediaSelectionCache getInstance() {
        if (instance == null) {
            synchronized (MediaSelectionCache.class) {
                if (instance == null) {
                    instance = new MediaSelectionCache();
                }
            }
        }
        return instance;
    }

    public List<BMediaFile> getSelectedFiles() {
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<BMediaFile>();
        }
        return selectedFiles;
    }

    public MediaFolder getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(MediaFolder currentFolder) {
        this.currentFolder = currentFolder;
    }

    public HashMap<String, String> getSelectedMap() {
        if (selectedMap == null) {
            selectedMap = new HashMap<>();
        }
        return selectedMap;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void reset() {
        if (currentFolder != null) {
            // The folder is released before the reference is dropped, so its resources are freed
            // rather than just forgotten.
            currentFolder.release();
            currentFolder = null;
        }
        if (selectedFiles != null) {
            // Cleared before being dropped, so any caller still holding the old list also sees it
            // empty.
            selectedFiles.clear();
            selectedFiles = null;
        }
        if (selectedMap != null) {
            selectedMap.clear();
            selectedMap = null;
        }
        allSelected = false;
    }

    /**
     * Private so that getInstance is the only way to obtain the cache.
     */
    private MediaSelectionCache() {
    }
}

package com.galvonex.mediapicker.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the media picker with the media files found in it. The "all media" folder sorts
 * first, then folders with more files, then by name.
 */
public class MediaFolder implements Comparable<MediaFolder> {
    private final String key;
    private final String name;
    private final boolean allFolder;
    private final List<BMediaFile> mediaFiles = new ArrayList<>();

    /**
     * @param key       the folder's path (or a fixed key for the "all media" folder)
     * @param name      the name shown in the picker
     * @param allFolder whether this folder holds every file of the scan
     */
    public MediaFolder(String key, String name, boolean allFolder) {
        this.key = key;
        this.name = name;
        this.allFolder = allFolder;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isAllFolder() {
        return allFolder;
    }

    public List<BMediaFile> getMediaFileList() {
        return mediaFiles;
    }

    /**
     * Drops the file list when the picker closes.
     */
    public void release() {
        mediaFiles.clear();
    }

    @Override
    public int compareTo(MediaFolder other) {
        if (allFolder != other.allFolder) {
            return allFolder ? -1 : 1;
        }
        int bySize = Integer.compare(other.mediaFiles.size(), mediaFiles.size());
        if (bySize != 0) {
            return bySize;
        }
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
    }
}

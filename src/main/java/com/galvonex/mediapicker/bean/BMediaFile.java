package com.galvonex.mediapicker.bean;

import java.io.Serializable;

/**
 * A picture or video picked in the media picker, handed back to callers in the picker's result
 * intent (hence Serializable).
 */
public class BMediaFile implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Absolute path of the file on the device. */
    private String path;

    public BMediaFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Play length of the video at path in milliseconds; 0 when it cannot be read. */
    public long getDuration() {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Length of the file at path in bytes; 0 when it does not exist. */
    public long getSize() {
        return path == null ? 0 : new java.io.File(path).length();
    }

    /** MIME type guessed from the file name, e.g. "image/gif"; null when unknown. */
    public String getMime() {
        return path == null ? null : java.net.URLConnection.guessContentTypeFromName(path);
    }
}

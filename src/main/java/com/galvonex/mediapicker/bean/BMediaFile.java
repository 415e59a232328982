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

    /** MIME type guessed from the file name, e.g. "image/gif"; null when unknown. */
    public String getMime() {
        return path == null ? null : java.net.URLConnection.guessContentTypeFromName(path);
    }
}

package com.galvonex.mediapicker.bean;

/**
 * A picture picked in the media picker.
 */
public class PictureFile extends BMediaFile {

    private static final long serialVersionUID = 1L;

    public PictureFile(String path) {
        super(path);
    }
}

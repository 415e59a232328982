package com.galvonex.mediapicker.manage;

import java.io.Serializable;

/**
 * Settings of one media picker session.
 */
public class GalleryMConfig implements Serializable {
    public static final int SHOW_IMAGE = 0;
    public static final int SHOW_VIDEO = 1;
    public static final int SHOW_IMAGE_AND_VIDEO = 2;

    /**
     * What the picker lists: SHOW_IMAGE, SHOW_VIDEO or SHOW_IMAGE_AND_VIDEO.
     */
    public int showMode = SHOW_IMAGE;
}

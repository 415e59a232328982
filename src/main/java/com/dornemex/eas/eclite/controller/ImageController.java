package com.dornemex.eas.eclite.controller;

import android.graphics.Point;

/**
 * Sizes of the pictures chat messages show.
 */
public final class ImageController {

    /** Size in pixels of a picture message's thumbnail. */
    public static final Point thumbSize = new Point(240, 240);

    private ImageController() {
    }
}

package com.melvenix.android.domain;

/**
 * A picture attachment given by its url or local path.
 */
public class ImageUrl extends StatusAttachment {

    private static final long serialVersionUID = 1L;

    private final String url;

    public ImageUrl(String url) {
        this.url = url;
    }
}

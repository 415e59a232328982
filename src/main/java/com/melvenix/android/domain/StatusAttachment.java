package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A picture attached to a post or message, passed between screens in intents: the url (or local
 * path) of its thumbnail and how far it is to be rotated, in degrees.
 */
public class StatusAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thumbUrl;
    private int rotateDegree;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}

package com.galvonex.domain;

import java.io.Serializable;

/**
 * An image shared into a chat, given by its local path.
 */
public class ShareImageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;

    public ShareImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

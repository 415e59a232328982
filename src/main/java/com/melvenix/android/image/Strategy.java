package com.melvenix.android.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * What the image loader keeps in its disk cache for a request.
 */
public enum Strategy {
    /** Keep the original download only (e.g. GIFs and assets that must not be re-encoded). */
    SOURCE(DiskCacheStrategy.SOURCE);

    private final DiskCacheStrategy diskCacheStrategy;

    Strategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
    }

    public DiskCacheStrategy toDiskCacheStrategy() {
        return diskCacheStrategy;
    }
}

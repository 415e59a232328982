package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import java.io.File;

/**
 * Local ids a light app gets for the files kept in its own image folder: the file's name there.
 */
public final class LocalIdUtils {

    private LocalIdUtils() {
    }

    public static String toLocalId(String path) {
        return new File(path).getName();
    }
}

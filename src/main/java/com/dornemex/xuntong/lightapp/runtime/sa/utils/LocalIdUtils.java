package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import java.io.File;
import java.io.IOException;

/**
 * Local ids a light app gets for the files kept in its own image folder: the file's name there.
 */
public final class LocalIdUtils {

    private LocalIdUtils() {
    }

    public static String toLocalId(String path) {
        return new File(path).getName();
    }

    /** Whether file, with "..", links and the like resolved, lies inside folder dir. */
    public static boolean isInsideDir(String dir, File file) {
        try {
            return file.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}

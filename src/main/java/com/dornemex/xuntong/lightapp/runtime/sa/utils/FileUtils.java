package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.galvonex.utils.FileNameHelper;

import java.io.File;
import java.io.IOException;

/**
 * File copies for light app files.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Copies from into to (replacing it); fails when from is missing or to cannot be written. */
    public static void copyFile(File from, File to) throws IOException {
        if (!from.isFile()) {
            throw new IOException("no such file: " + from);
        }
        FileNameHelper.copy(from.getAbsolutePath(), to.getAbsolutePath());
    }
}

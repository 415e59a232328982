/*
 * Builds local paths for downloaded KdFileInfo files and offers small helpers to rename, copy and
 * sanitize file names. buildFileName and buildTempFileName build the same stem: the file name, an
 * underscore, then a key that is the file id, or the encrypted download URL when the id is blank.
 * The final file and its temporary counterpart therefore differ only in extension.
 */
package com.galvonex.utils;

import com.melvenix.android.domain.KdFileInfo;

import util.DesCipher;
import db.StringUtils;

import com.dornemex.eas.eclite.message.FileCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileNameHelper {

    static String buildFileName(boolean addSuffix, String saveDir, KdFileInfo file) {
        if (file == null)
            return null;
        // saveDir is joined directly, so it must end with a separator. For example, saveDir "/d/",
        // name "a", id "7" and ext "pdf" give "/d/a_7.pdf".
        String name = fileNameOf(file) + "_" + resolveFileKey(addSuffix, file);
        return saveDir + name + "." + file.getFileExt();
    }

    static String buildTempFileName(boolean addSuffix, String saveDir, KdFileInfo file) {
        if (file == null)
            return null;
        String name = fileNameOf(file) + "_" + resolveFileKey(addSuffix, file);
        // Returns null for a null file; otherwise it returns the same path as buildFileName with
        // ".tmp" in place of the real extension.
        return saveDir + name + ".tmp";
    }

    private static String fileNameOf(KdFileInfo file) {
        return file.getFileName();
    }

    private static String resolveFileKey(boolean addSuffix, KdFileInfo file) {
        String key;
        if (!StringUtils.isBlank(file.getFileId())) {
            key = file.getFileId();
        } else {
            // This branch runs only when the id is blank, and addSuffix reaches getDownloadUrl, so
            // it changes the key only in this case.
            key = DesCipher.encrypt(file.getDownloadUrl(addSuffix));
        }
        return key;
    }

    public static void renameFile(String oldPath, String newPath) {
        if (oldPath != null && newPath != null) {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            if (oldFile.exists()) {
                // The boolean from renameTo is not passed back, so the caller learns nothing of
                // the outcome.
                oldFile.renameTo(newFile);
            }
        }
    }

    /**
     * Copies the file at fromPath to toPath. Does nothing if either path is null or the source
     * file does not exist.
     */
    public static void copy(String fromPath, String toPath) throws IOException {
        if (fromPath == null || toPath == null || !new File(fromPath).exists()) {
            return;
        }
        // try-with-resources closes both streams even when FileCopier.copy throws, and the
        // IOException then reaches the caller.
        try (InputStream in = new FileInputStream(fromPath); OutputStream out = new FileOutputStream(toPath)) {
            FileCopier.copy(in, out);
        }
    }

    /** name with the characters a file name cannot hold (\ / : * ? " < > |) made "_". */
    public static String toFileName(String name) {
        // For example, "report:v2?.txt" becomes "report_v2_.txt".
        return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}

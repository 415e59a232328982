/*
 * Maps file extensions to YZJFileType constants so files can be classified by name. A static
 * table, filled once when the class loads, keys lowercase extensions to each type's string value.
 * getFileType lowercases its input, looks it up and turns the stored string back into a constant
 * with valueOf. Empty input and unlisted extensions fall back to UNKNOWN.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FileTypeMapper {
    /**
     * Keys are lowercase extensions without a dot, plus the pseudo-extension folder. Values are
     * what getValue returns, which getFileType later passes to valueOf.
     */
    private static final Map<String, String> extensionTypes;

    static {
        extensionTypes = new HashMap<>();
        // All archive formats share ZIP, so rar, 7z, tar, gz and bz2 classify the same as zip.
        putExtension("zip", YZJFileType.ZIP.getValue());
        putExtension("rar", YZJFileType.ZIP.getValue());
        putExtension("7z", YZJFileType.ZIP.getValue());
        putExtension("tar", YZJFileType.ZIP.getValue());
        putExtension("gz", YZJFileType.ZIP.getValue());
        putExtension("bz2", YZJFileType.ZIP.getValue());

        putExtension("png", YZJFileType.IMAGE.getValue());
        putExtension("jpeg", YZJFileType.IMAGE.getValue());
        putExtension("jpg", YZJFileType.IMAGE.getValue());
        putExtension("bmp", YZJFileType.IMAGE.getValue());
        putExtension("gif", YZJFileType.IMAGE.getValue());
        putExtension("webp", YZJFileType.IMAGE.getValue());
        putExtension("heif", YZJFileType.IMAGE.getValue());
        putExtension("heic", YZJFileType.IMAGE.getValue());

        putExtension("psd", YZJFileType.PS.getValue());
        putExtension("psb", YZJFileType.PS.getValue());

        putExtension("mpg", YZJFileType.VIDEO.getValue());
        putExtension("mp4", YZJFileType.VIDEO.getValue());
        putExtension("mpeg", YZJFileType.VIDEO.getValue());
        putExtension("mov", YZJFileType.VIDEO.getValue());
        putExtension("avi", YZJFileType.VIDEO.getValue());
        putExtension("wmv", YZJFileType.VIDEO.getValue());
        putExtension("mkv", YZJFileType.VIDEO.getValue());
        putExtension("rmvb", YZJFileType.VIDEO.getValue());
        putExtension("mts", YZJFileType.VIDEO.getValue());
        putExtension("flv", YZJFileType.VIDEO.getValue());
        putExtension("rm", YZJFileType.VIDEO.getValue());
        putExtension("amv", YZJFileType.VIDEO.getValue());

        putExtension("mp3", YZJFileType.AUDIO.getValue());
        putExtension("wav", YZJFileType.AUDIO.getValue());
        putExtension("m4a", YZJFileType.AUDIO.getValue());
        putExtension("wma", YZJFileType.AUDIO.getValue());
        putExtension("ape", YZJFileType.AUDIO.getValue());
        putExtension("aac", YZJFileType.AUDIO.getValue());
        putExtension("amr", YZJFileType.AUDIO.getValue());
        putExtension("ogg", YZJFileType.AUDIO.getValue());
        putExtension("cda", YZJFileType.AUDIO.getValue());
        putExtension("flac", YZJFileType.AUDIO.getValue());
        putExtension("caf", YZJFileType.AUDIO.getValue());

        putExtension("doc", YZJFileType.WORD.getValue());
        putExtension("docx", YZJFileType.WORD.getValue());
        putExtension("xls", YZJFileType.EXCEL.getValue());
        putExtension("xlsx", YZJFileType.EXCEL.getValue());
        putExtension("csv", YZJFileType.EXCEL.getValue());
        putExtension("ppt", YZJFileType.PPT.getValue());
        putExtension("pptx", YZJFileType.PPT.getValue());

        putExtension("pdf", YZJFileType.PDF.getValue());
        putExtension("ofd", YZJFileType.PDF.getValue());
        putExtension("txt", YZJFileType.TEXT.getValue());
        putExtension("numbers", YZJFileType.NUMBERS.getValue());
        putExtension("pages", YZJFileType.PAGES.getValue());
        putExtension("keynote", YZJFileType.KEYNOTE.getValue());
        putExtension("sketch", YZJFileType.SKETCH.getValue());
        putExtension("rp", YZJFileType.AXURE.getValue());
        putExtension("html", YZJFileType.HTML.getValue());

        putExtension("dwg", YZJFileType.CAD.getValue());
        putExtension("dxf", YZJFileType.CAD.getValue());
        putExtension("dwt", YZJFileType.CAD.getValue());
        putExtension("cdr", YZJFileType.CORELDRAW.getValue());
        putExtension("vsd", YZJFileType.VISIO.getValue());

        putExtension("swf", YZJFileType.FLASH.getValue());
        putExtension("fla", YZJFileType.FLASH.getValue());
        putExtension("java", YZJFileType.JAVA.getValue());
        putExtension("javac", YZJFileType.JAVA.getValue());
        putExtension("aep", YZJFileType.AE.getValue());

        putExtension("ai", YZJFileType.AI.getValue());
        putExtension("ait", YZJFileType.AI.getValue());
        putExtension("max", YZJFileType._3DMAX.getValue());

        // folder is not a real extension; looking it up yields the FOLDER type.
        putExtension("folder", YZJFileType.FOLDER.getValue());
    }

    /**
     * Keeps the first type registered for an extension; a later call with the same key is ignored
     * rather than overwriting it.
     */
    private static void putExtension(String extension, String type) {
        if (!extensionTypes.containsKey(extension)) {
            extensionTypes.put(extension, type);
        }
    }

    /**
     * Expects the bare extension. "JPG" becomes "jpg" and maps to IMAGE, while ".jpg" or a full
     * file name finds no key and yields UNKNOWN.
     */
    public static YZJFileType getFileType(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return YZJFileType.UNKNOWN;
        } else {
            extension = extension.toLowerCase();
        }
        String type = extensionTypes.get(extension);
        // The empty check also covers a type whose value string is empty.
        if (type == null || type.isEmpty()) {
            return YZJFileType.UNKNOWN;
        } else {
            // valueOf throws IllegalArgumentException unless the stored string is exactly the name
            // of a YZJFileType constant, so each getValue used in the table has to equal its
            // constant's name for lookups not to throw.
            return YZJFileType.valueOf(type);
        }
    }

}

package app.filepicker;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * Mime types of files, from their extension.
 */
public class MimeTypeUtils {

    /** The extension of fileName without the dot, e.g. "pdf"; empty when it has none. */
    public static String getExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /** The mime type of extension ext (any case), e.g. "application/pdf"; null when unknown. */
    public static String getMimeTypeFromExtension(String ext) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    }

    /** The mime type of the file at path, from its extension; null when unknown. */
    public static String getMimeType(String path) {
        return getMimeTypeFromExtension(getExtension(path));
    }
}

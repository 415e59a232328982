package app.files;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Which local files the app previews itself (in the document reader of LocalFilePreviewUI) rather
 * than handing them to another app.
 */
public class FilePreviewSupport {

    private static final List<String> PREVIEW_TYPES = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    /** True for the document types the reader opens, by extension in any case. */
    public static boolean isPreviewSupported(Context context, String fileExt) {
        return !TextUtils.isEmpty(fileExt) && PREVIEW_TYPES.contains(fileExt.toLowerCase());
    }
}

package mediafile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * Media file checks and actions of the media picker.
 */
public final class FileUtils2 {

    /** Request code of the picture editor started by startEdit. */
    public static final int REQUEST_EDIT = 0x3E1;

    private static String editingPath;

    private FileUtils2() {
    }

    /** The path last handed to the picture editor, or null. */
    public static String getEditingPath() {
        return editingPath;
    }

    /** Opens the picture at path in the device's picture editor; its result comes to activity. */
    public static void startEdit(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(new File(path)), "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        editingPath = path;
        activity.startActivityForResult(intent, REQUEST_EDIT);
    }

    /** Videos other than mp4, 3gp and mov cannot be sent. */
    public static boolean isUnsupportedVideo(String path) {
        if (path == null) {
            return true;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        return !(lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov"));
    }
}

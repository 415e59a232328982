package app.files;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import app.filepicker.MimeTypeUtils;
import appcontext.AppContextHolder;

/**
 * Hands a downloaded file to the system's media store with the MIME type of its extension, so
 * other apps list it as that type.
 */
public final class FileSender {

    private FileSender() {
    }

    /** Scans path into the media store as the type of fileExt; listener (may be null) hears when done. */
    public static void setMimeType(String path, String fileExt, MediaScannerConnection.OnScanCompletedListener listener) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String mimeType = TextUtils.isEmpty(fileExt) ? null : MimeTypeUtils.getMimeTypeFromExtension(fileExt.toLowerCase());
        MediaScannerConnection.scanFile(AppContextHolder.getContext(), new String[]{path},
                new String[]{mimeType}, listener);
    }

    /** Same as setMimeType. */
    public static void send(String path, String fileExt, MediaScannerConnection.OnScanCompletedListener listener) {
        setMimeType(path, fileExt, listener);
    }
}

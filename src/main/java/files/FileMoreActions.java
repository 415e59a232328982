package files;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;

import app.files.FileOpenHelper;

/**
 * Actions on a file of a chat message.
 */
public final class FileMoreActions {

    private FileMoreActions() {
    }

    /** Opens the file from its local copy; a toast tells when there is none. */
    public static void openFile(KdFileInfo fileInfo) {
        FileOpenHelper.openFile(MelvenixApplication.getAppContext(), fileInfo, false);
    }
}

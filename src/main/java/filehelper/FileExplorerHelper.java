package filehelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import callback.FileSelectListener;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileBean;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;

import java.util.List;

/**
 * Opens the file explorer and hands the picked files to the listener of that session. Only one
 * session waits at a time: opening another replaces the listener.
 */
public final class FileExplorerHelper {
    private static FileSelectListener pendingListener;

    private FileExplorerHelper() {
    }

    public static void open(Context context, FEConfig config, FileSelectListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(context, FileExplorerUI.class);
        intent.putExtra(FileExplorerUI.EXTRA_CONFIG, config);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Called by the explorer when the user confirms; the waiting listener is told once.
     */
    public static void deliver(List<FileBean> files) {
        FileSelectListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            listener.onFilesSelected(files);
        }
    }

    /**
     * Called by the explorer when it closes without a choice.
     */
    public static void cancel() {
        pendingListener = null;
    }
}

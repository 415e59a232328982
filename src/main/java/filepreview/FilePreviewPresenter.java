package filepreview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.yhej.yzj.R;

import java.io.Serializable;

import db.BackgroundTasks;

/**
 * Drives the file preview screen: reads the file the screen was started for and shows it, and
 * keeps the screen on the event bus while it lives.
 */
public class FilePreviewPresenter {

    /** Intent extra with the KdFileInfo to preview. */
    public static final String EXTRA_PREVIEW_FILE = "previewfile";

    private final Activity activity;
    private KdFileInfo fileInfo;
    private TextView fileNameView;

    public FilePreviewPresenter(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        BackgroundTasks.register(activity);
        fileNameView = (TextView) activity.findViewById(R.id.tv_file_name);
        fileInfo = readFileInfo(activity.getIntent());
        showFile();
    }

    /**
     * The file comes as a KdFileInfo under "previewfile", or as the intent's data uri (a local
     * file or content uri), whose last path segment is the file name. Null when there is neither.
     */
    static KdFileInfo readFileInfo(Intent intent) {
        if (intent == null) {
            return null;
        }
        Serializable extra = intent.getSerializableExtra(EXTRA_PREVIEW_FILE);
        if (extra instanceof KdFileInfo) {
            return (KdFileInfo) extra;
        }
        Uri data = intent.getData();
        if (data != null && !TextUtils.isEmpty(data.getLastPathSegment())) {
            KdFileInfo info = new KdFileInfo();
            info.setFileName(data.getLastPathSegment());
            return info;
        }
        return null;
    }

    private void showFile() {
        String name = fileInfo == null ? null : fileInfo.getFileName();
        fileNameView.setText(TextUtils.isEmpty(name) ? activity.getString(R.string.unknown_file) : name);
    }

    /**
     * The preview starts no screen for a result of its own, so there is nothing to take back.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * True when the presenter used the back press itself; the preview has nothing to close
     * before the screen, so the screen closes.
     */
    public boolean handleBackPressed() {
        return false;
    }

    /** Member data changed: the file is shown again. */
    public void onSyncPersonEvent() {
        showFile();
    }

    public void destroy() {
        BackgroundTasks.unregister(activity);
    }
}

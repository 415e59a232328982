package presenter;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.ui.provider.MPreviewViewProvider;

import java.util.List;

import app.talrolia.MediaSelectionCache;
import mediafile.FileUtils2;

/**
 * State of the media preview: its config (from the intent), the picker's selection and the
 * original-picture switch ("EXTRA_OPEN_ORIGIN" of the intent at first).
 */
public class PreviewPresenter {

    private final Activity activity;
    private boolean openOrigin;
    private MPreviewViewProvider viewProvider;

    public PreviewPresenter(Activity activity) {
        this.activity = activity;
        this.openOrigin = activity.getIntent().getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
    }

    public void setViewProvider(MPreviewViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The config the preview was opened with, or null when none came. */
    public MPreviewConfig getConfig() {
        return (MPreviewConfig) activity.getIntent().getSerializableExtra(MPreviewConfig.EXTRA);
    }

    /** The picker's selection; changes to it are the picker's. */
    public List<BMediaFile> getSelectedList() {
        return MediaSelectionCache.getInstance().getSelectedFiles();
    }

    public boolean isOpenOrigin() {
        return openOrigin;
    }

    public void setOpenOrigin(boolean openOrigin) {
        this.openOrigin = openOrigin;
    }

    /** A picture saved by the editor shows from then on in place of the one edited. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FileUtils2.REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null && FileUtils2.getEditingPath() != null && viewProvider != null) {
            viewProvider.onRefreshEditedMapEvent(FileUtils2.getEditingPath(), data.getData().getPath());
        }
    }
}

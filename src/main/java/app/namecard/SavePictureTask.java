/*
 * Saves a snapshot of a view as an image for NameCardSharePresenter.saveQrImage and reports the
 * outcome with a toast. The snapshot is taken in the constructor and the file is written in
 * doInBackground. Both callbacks dismiss the loading dialog that saveQrImage showed. The task
 * reads the presenter's package-private activity, nameProvider and shareUrl fields, so it must
 * stay in the same package.
 */
package app.namecard;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.melvenix.android.network.exception.AbsException;
import com.yhej.yzj.R;
import com.galvonex.utils.MediaFileUtils;

import async.AsyncExecutor;
import db.LoadingDialogManager;
import db.StringUtils;
import db.ToastUtils;
import image.BitmapUtil;

import java.io.File;

class SavePictureTask extends AsyncExecutor.AsyncCallback<String> {
    final NameCardSharePresenter presenter;
    final View view;
    Bitmap bitmap;
    boolean exists;
    boolean saved;
    /**
     * success holds whether the permission wrapper ran the save; saved and exists record what
     * happened inside it.
     */
    boolean success;

    SavePictureTask(NameCardSharePresenter presenter, View view) {
        this.presenter = presenter;
        this.view = view;
        // Captured on the constructing thread, before the task is scheduled.
        bitmap = BitmapUtil.getViewBitmap(view);

        exists = false;
        saved = false;
        success = true;
    }

    @Override
    public void onFail(String param, AbsException error) {
        LoadingDialogManager.getInstance().dismissLoading();
        ToastUtils.show(presenter.activity, presenter.activity.getString(R.string.contact_error_picture_save));
    }

    @Override
    public void onSuccess(String param) {
        LoadingDialogManager.getInstance().dismissLoading();

        // Without storage permission the dialog is dismissed but no toast is shown.
        if (!success) return;

        // There are three outcomes. An existing file counts as saved and gives the already-exists
        // toast, and a newly written file gives the success toast. A missing snapshot or an empty
        // save result gives the failure toast.
        if (saved) {
            if (exists) {
                ToastUtils.show(presenter.activity, presenter.activity.getString(R.string.contact_picture_exist));
            } else {
                ToastUtils.show(presenter.activity, presenter.activity.getString(R.string.contact_picture_save_success));
            }
        } else {
            ToastUtils.show(presenter.activity, presenter.activity.getString(R.string.contact_picture_save_fail));
        }
    }

    @Override
    public void doInBackground(String param) throws AbsException {
        success = MediaFileUtils.runWithStoragePermission(presenter.activity, new Runnable() {
            public void run() {
                final String fileName = presenter.nameProvider.generate(presenter.shareUrl + presenter.activity.getResources().getConfiguration().orientation);
                String sdDir = String.valueOf(Environment.getExternalStorageDirectory());
                final String dirPath = sdDir + File.separator + "DCIM" + File.separator
                        + "Camera" + File.separator;
                final File file = new File(dirPath + fileName + ".jpg");
                // A file with the same name is rescanned instead of overwritten, and the snapshot
                // is left unrecycled.
                if (file.exists()) {
                    MediaFileUtils.saveExifTimeAndScan(file.getAbsolutePath());
                    exists = true;
                    saved = true;
                    return;
                }
                if (bitmap == null) {
                    saved = false;
                    return;
                }
                String extra = BitmapUtil.saveBitmap(fileName, 90, bitmap);
                // An empty path from saveBitmap counts as a failed save.
                if (StringUtils.isEmpty(extra)) {
                    saved = false;
                } else {
                    saved = true;
                    MediaFileUtils.saveExifTimeAndScan(file.getAbsolutePath());
                }
                // Recycled after any save attempt, so each task instance saves at most once.
                bitmap.recycle();
            }
        });
    }
}

/*
 * Sits between a View2 screen and FileActionHelper. User actions are delegated straight to the
 * helper, and the helper's callbacks come back through this object to the view. No state is kept
 * besides these two references.
 */
package app.file.send;

import android.app.Activity;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

import fileaction.FileActionHelper;

public class FileSendPresenter implements FileActionHelper.FileActionCallback {
    public interface View2 {
        void onProgress(int value);
        void onFinish();
        void onError();
        void onCancel();
        void onDetail(FileDetail detail, Runnable run);
    }

    View2 view;
    FileActionHelper helper;

    /**
     * view is used without a null check in every callback, so a null View2 fails on the first
     * event from the helper.
     */
    public FileSendPresenter(View2 v) {
        this.view = v;
        // The helper gets this presenter as its callback. Progress, finish, error, cancel and
        // detail events all arrive here before reaching view.
        helper = new FileActionHelper(this);
    }

    public void saveFile(KdFileInfo f) {
        helper.saveFile(f);
    }

    @Override
    public void onProgress(int progress) {
        view.onProgress(progress);
    }

    @Override
    public void onFinish() {
        view.onFinish();
    }

    @Override
    public void onError() {
        view.onError();
    }

    public void sendFile(PersonDetail p, KdFileInfo f, Runnable finish) {
        helper.sendFile(p, f, finish);
    }

    /**
     * Sharing is the same operation as sending here: the same helper call with the same finish
     * runnable.
     */
    public void shareFile(PersonDetail p, KdFileInfo f, Runnable finish) {
        this.sendFile(p, f, finish);
    }

    @Override
    public void onCancel() {
        view.onCancel();
    }

    @Override
    public void onDetail(FileDetail d, Runnable finish) {
        view.onDetail(d, finish);
    }

    public void stopSend() {
        helper.stopSend();
    }

    public void openFile(KdFileInfo f, Activity act) {
        helper.openFile(f, act);
    }

    public void cancelTask() {
        helper.cancelTask();
    }

    public void updateProgress(int progress, KdFileInfo file) {
        helper.updateProgress(progress, file);
    }

    public void resume() {
        helper.resume();
    }
}

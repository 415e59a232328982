package com.galvonex.attendance.scene;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.external.PhotoUrl;
import org.greenrobot.eventbus.EventBus;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.utils.dialog.DialogUtils;
import com.melvenix.android.ui.model.FileUploadModel;

import callback.FaceCompareCallback;

import db.ResourceUtils;
import db.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import res.StringRes2;

/**
 * What the attendance scenes share: tips, the safe-environment dialog, photo upload and the hand
 * over of a location clock to the screen that asked for it.
 */
public class BaseSceneProvider extends EventBus {

    /** Told how a photo upload ended: the photos with their addresses set, or the error. */
    public interface PhotoUploadCallback {
        void onResult(boolean success, List<PhotoUrl> uploaded, String msg);
    }

    protected void showTip(String msg, SAttendStateBtn attendBtn) {
        ToastUtils.show(msg);
    }

    /** Tells that the clock needs a passed face compare first; inner marks a clock in the range. */
    protected void showSafeEnvDialog(SAClockSetting clockSetting, String msg, boolean inner, FragmentActivity activity) {
        if (DialogUtils.isActivityInvalid(activity)) {
            return;
        }
        DialogUtils.showTipDialog(activity, msg != null ? msg : ResourceUtils.getString(StringRes2.sa_face_compare_required),
                ResourceUtils.getString(StringRes2.sa_tip_i_know), null);
    }

    /**
     * Uploads the photos' files; the callback gets the same photos with their file ids as
     * addresses. Returns the id of the upload.
     */
    protected String uploadPhotos(List<PhotoUrl> photos, PhotoUploadCallback callback) {
        List<String> paths = new ArrayList<>();
        for (PhotoUrl photo : photos) {
            paths.add(photo.getLocalPath());
        }
        FileUploadModel model = new FileUploadModel();
        model.setListener(new FileUploadModel.UploadListener() {
            @Override
            public void onUploadError(String error) {
                callback.onResult(false, null, error);
            }

            @Override
            public void onUploadSuccess(List<String> images, List<String> urls) {
                for (int i = 0; i < photos.size(); i++) {
                    photos.get(i).setOriginUrl(urls.get(i));
                }
                callback.onResult(true, photos, null);
            }
        });
        model.upload(paths, false, null, "attendance");
        return ResourceUtils.randomId();
    }

    protected void notifyLocationFailed(FaceCompareCallback callback) {
        if (callback != null) {
            callback.onResult(false, ResourceUtils.getString(StringRes2.sa_tip_network_error));
        }
    }

    /** Hands the location to clock with back to the screen that opened this one, and closes it. */
    protected void startLocationClock(Activity activity, YZJLocation location, boolean isNewSign,
            SAClockSetting clockSetting, String approveGid, int clockInTime) {
        Intent intent = new Intent();
        intent.putExtra("extra_save_clock_type", "location");
        intent.putExtra("extra_location", location);
        intent.putExtra("extra_new_sign", isNewSign);
        intent.putExtra("extra_approve_gid", approveGid);
        intent.putExtra("extra_save_clock_time", clockInTime);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}

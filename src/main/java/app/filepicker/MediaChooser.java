/*
 * Runs photo, video and file selection for an Activity and reports the outcome to one
 * ChooserCallback. The show*Dialog methods and the direct launchers start a camera, picker or
 * document intent under a private request code. The host must forward onActivityResult here, and
 * it routes each code to a handler. The photoFile field carries the capture or crop target across
 * those round trips, so a crop step reads the file an earlier step set. Success arrives as onUris,
 * cancel or failure as onResult, and a denied camera permission as onCancelled.
 */
package app.filepicker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import logging.Logger;
import app.files.FileOpenHelper;

import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.yhej.yzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.ImageUriUtils;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.MediaSaveType;

import db.BitmapUtils;
import db.CollectionHelper;
import db.ResourceUtils;
import db.ToastUtils;

import picker.MediaPicker;

import kd.ActivityResultListener;

import permission.LocationPermissions;
import permission.PermissionUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;

public class MediaChooser implements ActivityResultListener {
    /**
     * Every request code is a RequestCodes value plus 200. takePhoto with crop launches the
     * capture under REQ_CAMERA_RESULT, and that result then starts the crop under REQ_CROP_RESULT.
     */
    private static final int REQ_CAMERA_RESULT = RequestCodes.TAKE_PHOTO_CROP + 200;
    private static final int REQ_CROP_RESULT = RequestCodes.TAKE_PHOTO + 200;

    /**
     * Album picks land under REQ_CAPTURE_OPEN when cropping was asked for and under REQ_PICK_MEDIA
     * otherwise. REQ_PHOTO_FILE receives the crop of such a pick.
     */
    private static final int REQ_CAPTURE_OPEN = RequestCodes.PICK_IMAGE_CROP + 200;
    private static final int REQ_PICK_MEDIA = RequestCodes.PICK_IMAGE + 200;
    private static final int REQ_VIDEO_PICK = RequestCodes.PICK_VIDEO + 200;
    private static final int REQ_PHOTO_FILE = RequestCodes.CROP_IMAGE + 200;

    private static final int REQ_FILE_PICK = RequestCodes.PICK_FILE + 200;

    private static final int REQ_VIDEO_CAPTURE = RequestCodes.CAPTURE_VIDEO + 200;

    Activity activity;
    String tag;

    /**
     * Capture or crop target shared by takePhoto, the crop handlers and the REQ_PHOTO_FILE branch.
     * It lives only in this object, so a newly built chooser starts with null.
     */
    private File photoFile;

    public MediaChooser(Activity activity) {
        this.activity = activity;
    }

    private ChooserCallback callback;

    /**
     * Dispatches the results of the pickers and capture screens started by this chooser.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the Activity and a callback are required; without either, the result is ignored and
        // false is returned. Result codes other than OK and CANCELED notify nothing.
        if (activity != null && callback != null) {
            if (resultCode == Activity.RESULT_OK) {
                // True comes back only from branches whose handler returns true. The crop-result,
                // file-pick and video-capture branches fall through to false even after notifying.
                if (requestCode == REQ_CROP_RESULT) {
                    handlePhotoResult();
                } else if (requestCode == REQ_CAMERA_RESULT) {
                    return handleTakePhotoResult(resultCode, data);
                } else if (requestCode == REQ_PICK_MEDIA) {
                    return handleTalroLiaResult(data);
                }else if (requestCode == REQ_CAPTURE_OPEN) {
                    return handleFileUriResult(data);
                } else if (requestCode == REQ_PHOTO_FILE) {
                    // The crop writes into the photoFile set by handleFileUriResult, so success is
                    // judged by that file existing rather than by the returned Intent.
                    if (this.photoFile != null && this.photoFile.exists()) {
                        notifyFile(this.photoFile);
                    } else {
                        notifyResult(false);
                    }
                } else if (requestCode == REQ_FILE_PICK) {
                    onFilePickResult(data);
                }else if(requestCode == REQ_VIDEO_CAPTURE){
                    handleFileResult(data);
                }else if(requestCode == REQ_VIDEO_PICK){
                    return handleTalroLiaResult(data);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled screen reports cancelled = false, the same value used for failures,
                // whereas dismissing the chooser dialogs reports true.
                notifyResult(false);
            }
        }
        return false;
    }

    private void onFilePickResult(Intent data) {
        handleFileResult(data);
    }

    /**
     * Shared by the file picker and video capture results. The single data Uri is passed on as a
     * one-element list, and a missing Uri counts as failure.
     */
    private void handleFileResult(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            notifyUris(Collections.singletonList(uri));
        } else {
            notifyResult(false);
        }
    }

    private void onPickDialogCancel(DialogInterface dialog) {
        notifyResult(true);
    }

    /**
     * Converts the file through ImageUriUtils and delivers it as a one-element Uri list.
     */
    private void notifyFile(File file) {
        notifyUris(Collections.singletonList(ImageUriUtils.toUri(file)));
    }

    private void scanFile(File photoFile) {
        if (photoFile == null) {
            return;
        }
        BitmapUtils.scanFile(photoFile.getAbsolutePath(), null);
    }

    /**
     * which is the index of the tapped item in showPickDialog's list: 0 is camera, 1 is album, 2
     * is file. Any other index does nothing.
     */
    private void onPickOptionClick(boolean popupCrop, boolean wantMulti, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                takePhoto(popupCrop);
                break;
            case 1:
                pickImage(popupCrop, wantMulti);
                break;
            case 2:
                openFilePicker();
                break;
        }
    }

    /**
     * Without storage permission the callback gets false at once, and so it does when launching
     * throws.
     */
    private void openFilePicker() {
        if (!PermissionUtils.hasPermissions(activity, LocationPermissions.STORAGE)) {
            ToastUtils.show(activity, R.string.tip_no_storage_perm);
            notifyResult(false);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            try {
                activity.startActivityForResult(intent, REQ_FILE_PICK);
            } catch (Exception ex) {
                ex.printStackTrace();
                notifyResult(false);
            }
        }
    }

    /**
     * Indexes follow showVideoDialog's list: 0 starts camera recording after the permission
     * request, and 1 opens the media picker through recordVideo.
     */
    private void onVideoOptionClick(boolean front, boolean allowEdit, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                startVideoCapture(front);
                break;
            case 1:
                recordVideo(allowEdit);
                break;
        }
    }

    /**
     * Ends both the plain capture and the crop of a capture. The file is opened with
     * FileOpenHelper only when it is a regular file on disk, yet its Uri is reported whenever
     * photoFile is non-null, even if no file exists at that path.
     */
    private void handlePhotoResult() {
        scanFile(photoFile);

        if(photoFile != null && photoFile.exists() && photoFile.isFile()){
            FileOpenHelper.openFileByPath(activity,photoFile.getAbsolutePath());
        }

        if (photoFile != null) {
            notifyFile(photoFile);
        } else {
            notifyResult(false);
        }
    }

    /**
     * Runs after a capture taken with crop requested and always returns true. It starts a crop
     * whose result returns under REQ_CROP_RESULT to handlePhotoResult.
     */
    private boolean handleTakePhotoResult(int resultCode, Intent data) {
        if (photoFile != null) {
            scanFile(photoFile);
            Intent intent;
            // Above API 23 the crop reads and writes the same photoFile through its Uri. On older
            // versions, source and destination are separate files.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri uri = ImageUriUtils.toUri(photoFile);
                intent = CollectionHelper.createCropIntent(activity.getApplicationContext(), photoFile, uri, true);
            } else {
                // The capture is moved to a temp file and the cropped image goes to a new file
                File srcFile = new File(photoFile.getAbsolutePath() + ".tmp");
                // The rename result is only logged; the crop is started from the .tmp Uri whether
                // or not the rename succeeded.
                boolean success = photoFile.renameTo(srcFile);
                Uri uri = ImageUriUtils.toUri(srcFile);
                Logger.e("FileChooserModel", "takePhotoResult: renamed temp file:" + success);
                // photoFile now points at the new crop output, so handlePhotoResult reports the
                // cropped file rather than the capture.
                photoFile = createImageFile();
                intent = CollectionHelper.createCropIntent(activity, photoFile, uri, true);
            }
            activity.startActivityForResult(intent, REQ_CROP_RESULT);
        } else {
            notifyResult(false);
        }
        return true;
    }

    /**
     * Builds a name from one timestamp plus an index suffix, such as IMG_<date>_<time>_0.jpg, then
     * _1 and so on, and returns the first name not yet on disk. The file itself is not created. If
     * all 100 candidates exist, the last one, with suffix _99, is returned even though it exists.
     */
    private File createImageFile() {
        // One Date for the whole loop keeps every candidate on the same timestamp, so only the
        // suffix varies.
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        String folderPath = FilePathUtils.getInternalImagePath();

        File file = null;
        for (int i = 0; i < 100; i++) {
            String suffix = "_" + i;
            String fileName = format.format(now) + suffix + ".jpg";
            file = new File(folderPath, fileName);
            if (!file.exists()) {
                break;
            }
        }
        return file;
    }

    /**
     * Handles a pick made with crop requested. The data Uri wins; otherwise the first entry of the
     * picker's list is used and any further entries are ignored. The crop is written to a fresh
     * image file, and its result comes back under REQ_PHOTO_FILE.
     */
    private boolean handleFileUriResult(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            Serializable value = data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
            List<BMediaFile> mediaFiles = (List<BMediaFile>) ResourceUtils.unwrap(value);
            if (CollectionUtils.isEmpty(mediaFiles)) {
                notifyResult(false);
                return true;
            }
            uri = ImageUriUtils.toUri(new File(mediaFiles.get(0).getPath()));
        }
        photoFile = createImageFile();

        Intent intent = CollectionHelper.createCropIntent(activity, photoFile, uri, false);
        activity.startActivityForResult(intent, REQ_PHOTO_FILE);
        return true;
    }

    /**
     * Handles a non-crop album pick or the picker opened by recordVideo: every BMediaFile path
     * becomes a Uri, in list order. A missing extras bundle, or an empty or absent list, reports
     * failure. Always returns true.
     */
    private boolean handleTalroLiaResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Serializable value = data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
            List<BMediaFile> mediaFiles = (List<BMediaFile>) ResourceUtils.unwrap(value);

            if (CollectionUtils.isEmpty(mediaFiles)) {
                notifyResult(false);
            } else {
                List<Uri> uris = new ArrayList<>();
                for (BMediaFile file : mediaFiles) {
                    File f = new File(file.getPath());
                    Uri uri = ImageUriUtils.toUri(f);
                    uris.add(uri);
                }
                notifyUris(uris);
            }
        } else {
            notifyResult(false);
        }
        return true;
    }

    /**
     * crop and multiSelect are passed on to the chosen option. Backing out or tapping outside
     * reports cancelled = true.
     */
    public void showPickDialog(boolean crop, boolean multiSelect) {

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
        dlgBuilder.setOnCancelListener(this::onPickDialogCancel);

        // The item order fixes the which values read by onPickOptionClick.
        String[] options = {ResourceUtils.getString(R.string.comm_str_camera),
                ResourceUtils.getString(R.string.comm_str_album),
                ResourceUtils.getString(R.string.comm_str_select_file)};
        dlgBuilder.setTitle(ResourceUtils.getString(R.string.comm_str_select_opt_you_want))
                  .setItems(options, (dialog, which) -> onPickOptionClick(crop, multiSelect, dialog, which));
        AlertDialog alertDialog = dlgBuilder.show();
        ICareService.Companion.getInstance().assistAlertDialog(alertDialog);
    }

    /**
     * Every failure and cancel path funnels through here. With no callback set, the call does
     * nothing.
     */
    private void notifyResult(boolean cancelled) {
        if (callback != null) {
            callback.onResult(cancelled);
        }
    }

    private void notifyUris(List<Uri> uris) {
        if (callback != null) {
            callback.onUris(uris);
        }
    }

    /**
     * Always allows multiple selection; showCropOptions becomes the crop flag.
     */
    public void showPhotoOptions(boolean showCropOptions) {
        showPhotoDialog(showCropOptions, true);
    }

    /**
     * Parameters arrive as (allowEdit, front) and are passed on by name to onVideoOptionClick,
     * whose order is (front, allowEdit).
     */
    public void showVideoDialog(boolean allowEdit, boolean front) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
        dlgBuilder.setOnCancelListener(this::onVideoDialogCancel);

        String[] options = {ResourceUtils.getString(R.string.comm_str_take_video),
                ResourceUtils.getString(R.string.comm_str_video)};
        dlgBuilder.setTitle(ResourceUtils.getString(R.string.comm_str_select_opt_you_want))
                  .setItems(options, (dialog, which) -> onVideoOptionClick(front, allowEdit, dialog, which));

        AlertDialog dlg = dlgBuilder.show();
        ICareService.Companion.getInstance().assistAlertDialog(dlg);
    }

    private void onVideoDialogCancel(DialogInterface dialog) {
        notifyResult(true);
    }

    /**
     * Two-option variant of showPickDialog without the file entry; dismissing it also reports
     * cancelled = true.
     */
    public void showPhotoDialog(boolean crop, boolean multiSelect) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
        dlgBuilder.setOnCancelListener(this::onPhotoDialogCancel);

        String[] options = {ResourceUtils.getString(R.string.comm_str_camera),
                ResourceUtils.getString(R.string.comm_str_album)};
        dlgBuilder.setTitle(ResourceUtils.getString(R.string.comm_str_select_opt_you_want))
                  .setItems(options, (dialog, which) -> onPhotoOptionClick(crop, multiSelect, dialog, which));
        AlertDialog alertDialog = dlgBuilder.show();
        ICareService.Companion.getInstance().assistAlertDialog(alertDialog);
    }

    private void onPhotoDialogCancel(DialogInterface dialog) {
        notifyResult(true);
    }

    private void onPhotoOptionClick(boolean crop, boolean multiSelect, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                takePhoto(crop);
                break;
            case 1:
                pickImage(crop, multiSelect);
                break;
        }
    }

    /**
     * Needs the storage permission; without it the callback gets false and no camera starts.
     * photoFile is set to the save path before launching because the result handlers read it. crop
     * = true routes the result through handleTakePhotoResult to a crop, while crop = false sends
     * it straight to handlePhotoResult.
     */
    public void takePhoto(boolean crop) {
        if (!PermissionUtils.hasPermissions(activity, LocationPermissions.STORAGE)) {
            ToastUtils.show(activity, R.string.tip_no_storage_perm);
            notifyResult(false);
        } else {
            String mediaSavePath = MediaFileUtils.getMediaSavePath(MediaSaveType.take_photo, null);
            photoFile = new File(mediaSavePath);
            CollectionHelper.startCapture(activity, crop ? REQ_CAMERA_RESULT : REQ_CROP_RESULT,
                    photoFile);
        }
    }

    /**
     * Opens the media picker rather than a capture intent, with editable set to the inverse of
     * edit, at most two items and the camera entry shown. The selection returns under
     * REQ_VIDEO_PICK.
     */
    public void recordVideo(boolean edit) {
        if (!PermissionUtils.hasPermissions(activity, LocationPermissions.STORAGE)) {
            ToastUtils.show(activity, R.string.tip_no_storage_perm);
            notifyResult(false);
        } else {
            MediaPicker.with(activity)
                       .setEditable(!edit)
                       .setMaxCount(2)
                       .setShowCamera(true)
                       .startForResult(REQ_VIDEO_PICK);
        }
    }

    /**
     * pickMultiple only sets the editable flag to its inverse; no count limit is set here. crop
     * decides which handler gets the result: handleFileUriResult followed by a crop, or
     * handleTalroLiaResult.
     */
    public void pickImage(boolean crop, boolean pickMultiple) {
        if (!PermissionUtils.hasPermissions(activity, LocationPermissions.STORAGE)) {
            ToastUtils.show(activity, R.string.tip_no_storage_perm);
            notifyResult(false);
        } else {
            MediaPicker.with(activity).setEditable(!pickMultiple).setShowCamera(true)
                       .startForResult(crop ? REQ_CAPTURE_OPEN : REQ_PICK_MEDIA);
        }
    }

    /**
     * onResult signals cancel or failure and onUris signals success with one or more Uris.
     * onCancelled is raised only when startVideoCapture's camera and audio permission request is
     * denied.
     */
    public interface ChooserCallback {

        void onResult(boolean cancelled);

        void onUris(List<Uri> uris);

        void onCancelled();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns this for chaining. The callback must be set before a result arrives, or
     * onActivityResult ignores the result.
     */
    public MediaChooser setCallback(ChooserCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Asks for CAMERA and RECORD_AUDIO through CalendarPermissionHelper, with request code 100,
     * before recording.
     */
    public void startVideoCapture(boolean front) {
        CalendarPermissionHelper.getInstance().requestPermission(activity , 100 , new CalendarPermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess() {
                Intent videoIntent = null;
                try {
                    // No output Uri is supplied, so the recorder's result Uri comes back in the
                    // Intent data, which handleFileResult reads.
                    videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                    // A quality of 1 selects high quality; 0 would select low.
                    videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if(front) {
                        // This key is not one of the documented MediaStore extras, so a camera app
                        // may ignore it.
                        videoIntent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
                    }
                    activity.startActivityForResult(videoIntent, REQ_VIDEO_CAPTURE);
                } catch (Exception e) {
                    // A launch failure, such as no app handling the intent, reports false.
                    e.printStackTrace();
                    notifyResult(false);
                }
            }

            @Override
            public void onDenied() {
                // Denial goes to onCancelled instead of onResult, so callers need to handle both.
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        } , Manifest.permission.CAMERA , Manifest.permission.RECORD_AUDIO);
    }

 }

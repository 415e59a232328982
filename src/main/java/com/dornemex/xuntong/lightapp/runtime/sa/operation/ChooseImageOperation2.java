/*
 * Lets a web page pick one image, either by taking a photo or through the media picker, and
 * returns it as Base64 JPEG data. execute marks the response async and shows a choice dialog on
 * the main thread. Each choice starts another activity, and onActivityResult sends the returned
 * request code to its handler. The photoFile field carries the camera's target file from launch to
 * the later result handlers; in the crop path it is replaced by the crop's output file. Every
 * accepted image goes through uploadImage, which compresses it in the background and resolves the
 * response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.yhej.yzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.ImageUriUtils;

import async.AsyncExecutor;
import logging.Logger;
import db.BitmapUtils;
import db.CollectionHelper;
import db.ResourceUtils;
import db.StringUtils;
import codec.Base64Util;
import picker.MediaPicker;
import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;
import image.BitmapUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 照片选择类
 *
 */
public class ChooseImageOperation2 extends AppIdOperation implements ActivityResultListener {
    /**
     * File the camera is told to write to. startCamera sets it, and the camera and crop result
     * handlers read it after the launched activity returns, so it must keep its value between
     * calls.
     */
    private File photoFile;

    public ChooseImageOperation2(Activity activity, Object... instances) {
        super(activity, instances);
    }

    /**
     * Calls the base execute first, then marks the response async, because the answer comes only
     * after the dialog and the launched activity return.
     */
    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        super.execute(request, response);
        response.setAsync(true);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                showPickDialog(RequestCodes.REQUEST_PICK_DIALOG);
            }
        });
    }


    /**
     * Item 0 starts the camera and item 1 opens the media picker, limited to one file. requestCode
     * only picks the camera result code: ALT_CAMERA_CODE leads to REQUEST_CAMERA_FILE, which
     * onCameraResult uploads directly. Any other value leads to REQUEST_CAMERA_COMPAT, which
     * onCameraResultCompat crops first.
     */
    private void showPickDialog(int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        String[] operations = new String[]{ResourceUtils.getString(R.string.multexpression_item_camera),
                ResourceUtils.getString(R.string.contact_choose_picture)};
        builder.setTitle(ResourceUtils.getString(R.string.ext_173)).setItems(operations, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (requestCode == RequestCodes.ALT_CAMERA_CODE) {
                        startCamera(RequestCodes.REQUEST_CAMERA_FILE);
                    } else {
                        startCamera(RequestCodes.REQUEST_CAMERA_COMPAT);
                    }
                } else if (which == 1) {
                    MediaPicker.with(activity)
                            .setMaxCount(1)
                            .setShowCamera(true)
                            .startForResult(RequestCodes.REQUEST_MEDIA_PICK);
                }
            }
        });
        ICareService.Companion.getInstance().assistAlertDialog(builder.show());
    }


    /**
     * photoFile is set before the launch so the result handler can find the file the camera wrote
     * to.
     */
    private void startCamera(int requestCode) {
        photoFile = createImageFile();
        CollectionHelper.startCamera(activity, requestCode, photoFile);
    }


    /**
     * Builds a name in the internal image folder from the literal IMG, an underscore, the current
     * time as yyyyMMdd_HHmmss, an index suffix and .jpg. It stops at the first index from 0 to 99
     * whose file does not exist; if ..._0.jpg exists, ..._1.jpg is tried next. When all indices
     * are taken, the _99 file tried last is returned.
     */
    private File createImageFile() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String name = format.format(now);
        File file = null;
        String postName = "";
        String ext = ".jpg";
        String dir = FilePathUtils.getInternalImagePath();
        // Append an index until the file name is free
        for (int i = 0; i < 100; i++) {
            postName = "_" + i;
            file = new File(dir, name + postName + ext);
            if (!file.exists()) {
                break;
            }
        }
        return file;
    }

    /**
     * Sends each of this class's four request codes to its handler, and returns true for any code,
     * including codes it does not handle.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RequestCodes.REQUEST_CAMERA_FILE) {
            onCameraResult(resultCode, data);
        } else if (requestCode == RequestCodes.REQUEST_CAMERA_COMPAT) {
            onCameraResultCompat(resultCode, data);
        } else if (requestCode == RequestCodes.REQUEST_MEDIA_PICK) {
            onGalleryResult(resultCode, data);
        } else if (requestCode == RequestCodes.REQUEST_CROP) {
            onCropResult(resultCode, data);
        }
        return true;
    }

    /**
     * Direct camera path: on success, passes photoFile to deleteMediaFile and then uploads it
     * without cropping. A null photoFile gives an empty error.
     */
    private void onCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            deleteMediaFile(photoFile);
            if (photoFile != null) {
                uploadImage(photoFile);
            } else {
                response.error("");
            }
        }
    }

    /**
     * Crop path: after a successful shot, opens the crop activity with REQUEST_CROP so that
     * onCropResult uploads the cropped image. A cancelled shot or a null photoFile ends the call
     * with an empty error.
     */
    private void onCameraResultCompat(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (photoFile != null) {
                deleteMediaFile(photoFile);
                Intent intent;
                // Above M, the photo reaches the crop activity as a FileProvider content Uri
                // rather than as a plain file Uri.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Context appContext = activity.getApplicationContext();
                    Uri fileUri = FileProvider.getUriForFile(activity,
                            "com.yhej.yzj.fileprovider",
                            photoFile);
                    intent = CollectionHelper.createCropIntent(appContext, photoFile, fileUri, true);
                } else {
                    // Move the taken photo aside and write the result to a new file
                    File tmpFile = new File(photoFile.getAbsolutePath() + ".tmp");
                    // Renaming before createImageFile frees the original name, so within the same
                    // second it can be reused. For example, IMG_..._0.jpg becomes
                    // IMG_..._0.jpg.tmp, and the new target is again IMG_..._0.jpg.
                    photoFile.renameTo(tmpFile);
                    photoFile = createImageFile();
                    intent = CollectionHelper.createCropIntent(activity, photoFile, ImageUriUtils.toUri(tmpFile), true);
                }
                activity.startActivityForResult(intent, RequestCodes.REQUEST_CROP);
            } else {
                response.error("");
            }
        } else {
            response.error("");
        }
    }


    /**
     * Uploads the path of the first picked file. A non-OK result, a missing extra, an empty list
     * or an empty path all fall through to the single error at the end; the early return keeps a
     * successful pick from also sending that error.
     */
    private void onGalleryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("EXTRA_MEDIA_PICK_DATA")) {
                List<BMediaFile> mediaFiles = (List<BMediaFile>) ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                if (mediaFiles != null && mediaFiles.size() > 0) {
                    String imgPath = mediaFiles.get(0).getPath();
                    if (StringUtils.isNotEmpty(imgPath)) {
                        File uploadFile = new File(imgPath);
                        uploadImage(uploadFile);
                        return;
                    }
                }
            }
        }
        response.error("");
    }

    /**
     * photoFile here is the crop target chosen in onCameraResultCompat, so the cropped image is
     * uploaded rather than the raw photo.
     */
    private void onCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (photoFile != null) {
                uploadImage(photoFile);
            } else {
                response.error("");
            }
        } else {
            response.error("");
        }
    }

    /**
     * Passes the absolute path of a non-null file to BitmapUtils.scanFile with a null second
     * argument. A null file is ignored, so callers may call this before their own null check.
     */
    private void deleteMediaFile(File filePath) {
        if (filePath == null) {
            return;
        }
        BitmapUtils.scanFile(filePath.getAbsolutePath(), null);
    }

    /**
     * doInBackground compresses the image using the app id. onSuccess then loads the compressed
     * file, turns the bitmap into bytes and Base64, and resolves with fileExt "jpg" and fileData.
     * An AbsException from the background step, or any exception in onSuccess, ends the call with
     * an empty error.
     */
    private void uploadImage(final File originFile) {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
            // Passed from doInBackground to onSuccess, and only set once the background step has
            // finished without throwing.
            private String compressedPath;

            @Override
            public void onFailure(String failResult, AbsException exception) {
                response.error("");
            }

            @Override
            public void doInBackground(String values) throws AbsException {
                compressedPath = BitmapUtil.compressImage(originFile.getAbsolutePath(), getAppId());
            }

            @Override
            public void onSuccess(String values) {
                try {
                    Bitmap bitmap = BitmapUtil.loadBitmap(compressedPath, null);
                    String fileData = Base64Util.encode(ImageUitls.bitmapToBytes(bitmap));
                    JSONObject data = new JSONObject();
                    data.put("fileExt", "jpg");
                    data.put("fileData", fileData);
                    response.resolve(data);
                } catch (Exception e) {
                    Logger.error("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                    response.error("");
                }
            }
        });
    }
}

/*
 * Lets a web page obtain an image from the camera or the media picker, optionally cropped or
 * watermarked, and returns it as local ids. execute reads the options into fields, then on the
 * main thread starts the camera, the picker, or a dialog choosing between them; each path launches
 * an activity with its own request code. onActivityResult routes each code to a handler. The
 * handler either copies the image into the app's external web-view image folder, or starts a crop
 * whose result comes back under another code, and finally succeeds or fails the async response.
 * The options, the watermark and the camera's temp file are fields shared across these steps.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LocalIdUtils;
import com.yhej.yzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.MediaFileUtils;

import async.AsyncExecutor;
import db.CollectionHelper;
import common.CommonUtils;
import db.StringUtils;
import common.WatermarkInfo;
import config.AppConfig;
import crop.FileUtils2;
import date.DateFormatUtils;
import fileutil.ImageFileHelper;
import bridge.BridgeRequest;
import pc.JsResponse;
import kd.ActivityResultListener;
import picker.MediaPicker;
import time.TimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择图片
 *
 */
public class ImageChooseOperation extends AppIdOperation implements ActivityResultListener {

    /**
     * Each private code is the shared RequestCodes value plus 100. Multi-pick uses
     * RequestCodes.PICK_MULTI unshifted, and onActivityResult matches both forms.
     */
    private static final int REQUEST_CODE_PICK_ALL = RequestCodes.PICK_ALL + 100;
    private static final int REQUEST_CODE_CAMERA_CROP = RequestCodes.CAMERA_CROP + 100;
    private static final int REQUEST_CODE_CAMERA = RequestCodes.CAMERA + 100;
    private static final int REQUEST_CODE_PHOTO_CROP = RequestCodes.PHOTO_CROP + 100;
    private static final int REQUEST_CODE_PHOTO = RequestCodes.PHOTO + 100;
    private static final int REQUEST_CODE_IMAGE_URL = RequestCodes.IMAGE_URL + 100;
    private static final int REQUEST_CODE_CROP_RESULT = RequestCodes.CROP_RESULT + 100;

    /**
     * null when the request has no watermark object; in that case the pickers are started with
     * watermarks disabled.
     */
    private WatermarkInfo watermark;

    public ImageChooseOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Returns the current time from AppConfig formatted with TIME_FORMAT, followed by the time
     * zone label in full-width parentheses. It is used when the watermark gives no time.
     */
    private String defaultWatermarkTime() {
        String time = DateFormatUtils.formatDate(new Date(AppConfig.getInstance().getCurrentTime()),
                DateFormatUtils.TIME_FORMAT);
        String timeZoneLabel = "（" + TimeUtils.getTimeZoneLabel() + "）";

        return time + timeZoneLabel;
    }

    /**
     * Builds the full destination path for a crop result: a fresh edit-image file name inside the
     * app's external web-view image folder. It returns a file path, not a directory.
     */
    private String getSaveDirPath() {
        final String externalImageWebViewPath =
                FilePathUtils.getExternalImageWebViewPath(getAppId());

        String fileName =
                ImageFileHelper.buildLocalFileName(MediaFileUtils.createEditImageName(null));

        File localFile = new File(externalImageWebViewPath, fileName);

        return localFile.getAbsolutePath();
    }

    /**
     * These fields are only assigned inside the params check, so with null params they keep their
     * earlier values.
     */
    private boolean needCut = false;
    private boolean isMulti = false;
    /**
     * maxSelectCount defaults to 9 when params lack it.
     */
    private int maxSelectCount = 9;
    private boolean showOrigin = true;

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        super.execute(request, response);
        this.response.setAsync(true);
        final JSONObject params = request.getParams();
        String type = "all";
        if (params != null) {
            type = params.optString("type", "all");
            needCut = params.optBoolean("needCut", false);
            isMulti = params.optBoolean("isMulti", false);
            // maxSelectCount only affects multi-pick. showOrigin only affects the multi-pick
            // started from execute, not the one started from the dialog.
            maxSelectCount = params.optInt("maxSelectCount", 9);
            showOrigin = params.optBoolean("showOrigin", true);
            final JSONObject watermarkJson = params.optJSONObject("watermark");
            if (watermarkJson != null) {
                watermark = new WatermarkInfo();
                watermark.setAddress(watermarkJson.optString("address"));
                String time = watermarkJson.optString("time");
                String userName = watermarkJson.optString("userName");
                // An empty time or user name falls back to the current time and the signed-in
                // user's name. The address stays as given, possibly empty.
                time = TextUtils.isEmpty(time) ? defaultWatermarkTime() : time;
                userName = TextUtils.isEmpty(userName) ? Me.get().name : userName;
                watermark.setTime(time);
                watermark.setUserName(userName);
            }
        }

        response.setAsync(true);

        final String typeValue = type;
        // The launches run on the main thread because they show dialogs or start activities.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // type is compared case-insensitively, and an unknown value behaves like all. With
                // needCut, the dialog gets 0 instead of REQUEST_CODE_PICK_ALL, which it maps to
                // the crop variants of the camera and photo codes.
                if ("all".equalsIgnoreCase(typeValue)) {
                    showPickDialog(needCut ? 0 : REQUEST_CODE_PICK_ALL);
                } else if ("camera".equalsIgnoreCase(typeValue)) {
                    startCamera(needCut ? REQUEST_CODE_CAMERA_CROP : REQUEST_CODE_CAMERA);
                } else if ("photo".equalsIgnoreCase(typeValue)) {
                    // Multi-pick ignores needCut and returns through onMultiPhotoPicked under
                    // RequestCodes.PICK_MULTI.
                    if (isMulti) {
                        MediaPicker.from(activity)
                                .setMaxCount(maxSelectCount)
                                .setWatermarkDisabled(watermark == null)
                                .setShowOrigin(showOrigin)
                                .setShowProgress(true)
                                .start(RequestCodes.PICK_MULTI);
                    } else {
                        MediaPicker.from(activity)
                                .setSingleMode(true)
                                .setWatermarkDisabled(watermark == null)
                                .setMode(0)
                                .setShowProgress(true)
                                .start(needCut ? REQUEST_CODE_PHOTO_CROP : REQUEST_CODE_PHOTO);
                    }
                } else {
                    showPickDialog(needCut ? 0 : REQUEST_CODE_PICK_ALL);
                }
            }
        });

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes not listed here are left alone. Only the crop-starting handlers and their own
        // return values can make this return true.
        if (requestCode == REQUEST_CODE_CAMERA) {
            onCameraResult(resultCode);
        } else if (requestCode == REQUEST_CODE_CAMERA_CROP) {
            return onCameraCropResult(resultCode);
        } else if (requestCode == REQUEST_CODE_PHOTO) {
            return onPhotoPicked(resultCode, data);
        } else if (requestCode == REQUEST_CODE_PHOTO_CROP) {
            return onSingleMediaPicked(resultCode, data);
        } else if (requestCode == REQUEST_CODE_IMAGE_URL) {
            onImageUrlPicked(resultCode, data);
        } else if (requestCode == REQUEST_CODE_CROP_RESULT) {
            onCropResult(resultCode, data);
        } else if (requestCode == RequestCodes.PICK_MULTI) {
            onMultiPhotoPicked(resultCode, data);
        }

        return false;
    }

    private File tempImageFile;

    /**
     * Names the file IMG_yyyyMMdd_HHmmss_N.jpg in the external web-view image folder, trying N
     * from 0 to 99 and stopping at the first name not on disk. For example, if ..._0.jpg already
     * exists, ..._1.jpg is returned. If all hundred names exist, the _99 file is returned.
     */
    public File createImageFile() {
        //用当前的时间生成图片的文件名称
        Date curDate = new Date(System.currentTimeMillis());
        String fileNamePre = "'IMG'_yyyyMMdd_HHmmss";
        // The quotes make IMG a literal prefix rather than pattern letters.
        SimpleDateFormat format = new SimpleDateFormat(fileNamePre, Locale.getDefault());

        final String externalImageWebViewPath =
                FilePathUtils.getExternalImageWebViewPath(getAppId());

        //加入编号，为了防止同一秒内有多张照片生成发生错误
        File image = null;
        for (int i = 0; i < 100; i++) {
            String suffix = "_" + i;
            image = new File(externalImageWebViewPath, format.format(curDate) + suffix + ".jpg");

            if (!image.exists()) break;
        }

        return image;
    }

    /**
     * 将图片保存到相册，isRemove 为 true 时附加水印
     */
    private void addToGallery(File rawFile, boolean isRemove) {
        if (rawFile == null)
            return;

        // With no watermark set, the album copy is plain even when isRemove is true.
        ImageFileHelper.saveToAlbum(rawFile.getAbsolutePath(), null, isRemove ? watermark : null);
    }

    private void startCamera(int requestCode) {
        // The camera handlers get only the result code, so the target file is kept in a field for
        // them to read back.
        tempImageFile = createImageFile();
        CollectionHelper.startCamera(activity, requestCode, tempImageFile);
    }

    private void showPickDialog(final int requestCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancelling the dialog fails the call. Choosing an item sends nothing until the launched
        // activity returns.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                response.fail(CommonUtils.getString(R.string.js_bridge_1));
            }
        });
        String[] choices = new String[]{CommonUtils.getString(R.string.multexpression_item_camera),
                CommonUtils.getString(R.string.contact_choose_picture)};
        builder.setTitle(CommonUtils.getString(R.string.ext_173)).setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://拍照

                        // requestCode is REQUEST_CODE_PICK_ALL without cropping and 0 with it, so
                        // any other value selects the crop codes.
                        startCamera(requestCode ==
                                REQUEST_CODE_PICK_ALL ? REQUEST_CODE_CAMERA : REQUEST_CODE_CAMERA_CROP);
                        break;
                    case 1://本地图片

                        if (isMulti) {
                            MediaPicker.from(activity)
                                    .setMaxCount(maxSelectCount)
                                    .setWatermarkDisabled(watermark == null)
                                    .setShowProgress(true)
                                    .start(RequestCodes.PICK_MULTI);

                        } else {
                            MediaPicker.from(activity)
                                    .setSingleMode(true)
                                    .setWatermarkDisabled(watermark == null)
                                    .setShowProgress(true)
                                    .start(requestCode == REQUEST_CODE_PICK_ALL
                                    ? REQUEST_CODE_PHOTO : REQUEST_CODE_PHOTO_CROP);
                        }
                        break;
                }
            }
        });

        Dialog dialog = builder.show();
        ICareService.Companion.getInstance().assistAlertDialog(dialog);
    }

    private void onCameraResult(int resultCode) {
        // A non-OK camera result fails the call.
        if (Activity.RESULT_OK == resultCode) {
            // The original photo goes to the album without a watermark; the watermarked copy is
            // made only for the web page below.
            addToGallery(tempImageFile, false);
            if (tempImageFile != null) {
                AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
                    private String localId;

                    @Override
                    public void doInBackground(String params) throws AbsException {
                        final String externalImageWebViewPath = FilePathUtils
                                .getInternalImageWebViewPath(getAppId());

                        final String targetDirPath = FilePathUtils.getExternalImageWebViewPath(getAppId());

                        // A watermarked copy is written under the internal folder. It is then
                        // copied into the external folder under a name equal to its local id, so
                        // the returned id names the external file.
                        final String savedPath =
                                ImageFileHelper.buildWatermarkedFilePath(tempImageFile.getAbsolutePath(),
                                        externalImageWebViewPath, watermark);
                        final File saveFile = new File(savedPath);
                        localId = LocalIdUtils.toLocalId(savedPath);

                        final File targetFile = new File(targetDirPath, localId);
                        try {
                            FileUtils.copyFile(saveFile, targetFile);

                        } catch (Exception e) {
                            // Clearing localId makes onSuccess skip its reply, since the failure
                            // has already been sent here.
                            localId = null;
                            response.fail(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        // The id is sent only when the copy succeeded; onError reports the
                        // executor's exception message instead.
                        if (localId != null) {
                            final JSONObject data = new JSONObject();
                            try {
                                data.put("localId", localId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            response.succeedWith(data);
                        }
                    }

                    @Override
                    public void onError(String s, AbsException e) {
                        response.fail(e.getMessage());
                    }

                });
            } else {
                response.fail("");
            }
        } else {
            response.fail("");
        }
    }

    private boolean onCameraCropResult(int resultCode) {
        // The photo is saved to the album with the watermark before cropping. The crop writes to a
        // fresh path from getSaveDirPath and returns under REQUEST_CODE_CROP_RESULT.
        if (Activity.RESULT_OK == resultCode && tempImageFile != null) {
            addToGallery(tempImageFile, true);
            FileUtils2.cropImage(activity, tempImageFile.getAbsolutePath(), getSaveDirPath(), REQUEST_CODE_CROP_RESULT);
            // true tells the caller the result was consumed and a crop is pending.
            return true;
        }

        response.fail("");
        return false;
    }

    private boolean onSingleMediaPicked(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            File file = null;
            // Only the first picked file is cropped, and only if it exists on disk.
            List<BMediaFile> files = (List<BMediaFile>) CommonUtils.castObject(
                    data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (!CommonUtils.isEmpty(files)) {
                file = new File(files.get(0).getPath());
            }
            if (file != null && file.exists()) {
                FileUtils2.cropImage(activity, file.getAbsolutePath(), getSaveDirPath(), REQUEST_CODE_CROP_RESULT);
            }
            return true;
        } else {
            response.fail("");
        }
        return false;
    }

    private void onCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Both IMAGE_URI and IMAGE_SAVE_PATH must be present and non-empty. The file itself is
            // read from IMAGE_SAVE_PATH; the URI serves only as a check.
            Uri cropImageUri = data.getParcelableExtra("IMAGE_URI");
            if (cropImageUri == null || TextUtils.isEmpty(cropImageUri.getPath())
                    || !data.hasExtra("IMAGE_SAVE_PATH")
                    || TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                response.fail("");
                return;
            }

            String cropImagePath = data.getStringExtra("IMAGE_SAVE_PATH");
            File file = new File(cropImagePath);
            if (file.exists()) {
                returnLocalId(file);
            } else {
                response.fail("");
            }
        } else {
            response.fail("");
        }
    }

    private void returnLocalId(File file) {
        final JSONObject data = new JSONObject();
        // The local id is derived from the file's absolute path and is the only field in the
        // success data.
        final String localId = LocalIdUtils.toLocalId(file.getAbsolutePath());
        try {
            data.put("localId", localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.succeedWith(data);
    }

    private boolean onPhotoPicked(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Single pick copies the first file into the internal cache via buildCachedFilePath,
            // then into the external folder under its local id. This mirrors the camera path but
            // adds no watermark.
            List<BMediaFile> files = (List<BMediaFile>) CommonUtils.castObject(
                    data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            String path = null;
            if (!CommonUtils.isEmpty(files)) {
                path = files.get(0).getPath();
            }
            if (StringUtils.isNotEmpty(path)) {
                final String absPath = path;
                AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
                    private String localId;

                    @Override
                    public void doInBackground(String params) throws AbsException {
                        final String externalImageWebViewPath = FilePathUtils
                                .getInternalImageWebViewPath(getAppId());

                        final String targetDirPath = FilePathUtils.getExternalImageWebViewPath(getAppId());

                        final String savedPath =
                                ImageFileHelper.buildCachedFilePath(absPath, externalImageWebViewPath);
                        final File saveFile = new File(savedPath);
                        localId = LocalIdUtils.toLocalId(savedPath);

                        final File targetFile = new File(targetDirPath, localId);
                        try {
                            FileUtils.copyFile(saveFile, targetFile);

                        } catch (Exception e) {
                            localId = null;
                            response.fail(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (localId != null) {
                            final JSONObject data = new JSONObject();
                            try {
                                data.put("localId", localId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            response.succeedWith(data);
                        }
                    }

                    @Override
                    public void onError(String s, AbsException e) {
                        response.fail(e.getMessage());
                    }
                });
            }
        } else {
            response.fail("");
        }
        return false;
    }

    /**
     * Each path is processed independently: a file whose copy throws is skipped, so the result
     * lists only the ids that were copied, possibly none. Unlike the single-pick paths, each id is
     * passed through buildLocalFileName, and that name is both the target file and the returned
     * id.
     */
    private void onMultiPhotoPicked(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<String> paths = new ArrayList<>();
            List<BMediaFile> files = (List<BMediaFile>) CommonUtils.castObject(
                    data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (!CommonUtils.isEmpty(files)) {
                for (BMediaFile file : files) {
                    paths.add(file.getPath());
                }
            }
            AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
                // Filled in the background step and read in onSuccess to build the localIds array.
                private List<String> localIds = new ArrayList<>();

                @Override
                public void doInBackground(String params) throws AbsException {
                    for (String absPath : paths) {
                        final String externalImageWebViewPath = FilePathUtils
                                .getInternalImageWebViewPath(getAppId());

                        final String targetDirPath = FilePathUtils.getExternalImageWebViewPath(getAppId());

                        final String savedPath =
                                ImageFileHelper.buildCachedFilePath(absPath, externalImageWebViewPath);
                        final File saveFile = new File(savedPath);
                        String name = ImageFileHelper.buildLocalFileName(LocalIdUtils.toLocalId(savedPath));

                        final File targetFile = new File(targetDirPath, name);
                        try {
                            FileUtils.copyFile(saveFile, targetFile);

                            localIds.add(name);
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onSuccess(String s) {
                    final JSONObject data = new JSONObject();
                    final JSONArray dataList = new JSONArray();
                    try {
                        for (String localId : localIds) {
                            dataList.put(localId);
                        }
                        data.put("localIds", dataList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.succeedWith(data);
                }

                @Override
                public void onError(String s, AbsException e) {
                    response.fail(e.getMessage());
                }
            });
        } else {
            response.fail("");
        }
    }

    private void onImageUrlPicked(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // The sl extra carries ImageUrl items; only the first item's thumb URL is used, and it
            // is treated as a local file path.
            ArrayList<ImageUrl> imageUrls = (ArrayList<ImageUrl>) CommonUtils.castObject(
                    data.getSerializableExtra("sl"));
            if (imageUrls != null && imageUrls.size() > 0) {
                String path = imageUrls.get(0).getThumbUrl();
                File file = null;
                if (StringUtils.isNotEmpty(path)) {
                    file = new File(path);
                }
                if (file != null) {
                    returnLocalId(file);
                } else {
                    response.fail("");
                }
            }
        }
    }
}

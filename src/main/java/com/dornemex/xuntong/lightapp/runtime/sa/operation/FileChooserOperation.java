/*
 * Obtains an image for a web file chooser and hands it back either to the FileChooserCallback
 * given as an argument or to the page as base64. execute requires the callback, marks the response
 * async and launches a system GET_CONTENT chooser. Results return through onActivityResult, which
 * routes by request code. For a custom chooser, a compressed copy's Uri goes to onFileSelected.
 * Otherwise the picked file passes through PhotoFilterActivity and uploadAvatar, which responds
 * with fileExt and fileData. The camera and crop handlers share cameraFile, and the crop steps
 * replace it with a fresh file from createImageFile.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.yhej.yzj.R;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.ImageUriUtils;

import kd.ActivityResultListener;
import async.AsyncExecutor;
import bridge.BridgeRequest;
import pc.JsResponse;
import callback.FileChooserCallback;
import codec.Base64Util;
import db.BitmapUtils;
import db.CollectionHelper;
import db.ResourceUtils;
import db.StringUtils;
import image.BitmapUtil;
import logging.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class FileChooserOperation extends AppIdOperation implements ActivityResultListener {
    /**
     * Looked up among the constructor args in execute. execute throws when it is absent, so later
     * handlers normally see it set.
     */
    private FileChooserCallback fileChooserCallback;
    /**
     * Holds the image file the camera and crop steps work on. In this class it is assigned only by
     * the two crop handlers, and onCameraResult uploads whatever it holds at that point.
     */
    private File cameraFile;

    public FileChooserOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        super.execute(request, response);

        fileChooserCallback = (FileChooserCallback) findArg(FileChooserCallback.class);
        if (fileChooserCallback == null) {
            // This is thrown before setAsync, so the failure surfaces synchronously from execute.
            throw new IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_iwebchromeclientfilechooser));
        }

        JSONObject params = request.getParams();
        String type = "all";
        if (null != params) {
            type = params.optString("type", "all");
        }

        response.setAsync(true);

        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The chooser is always started with CHOOSER, so its result reaches
                // handleChooserResult.
                startGetContent(RequestCodes.CHOOSER);
            }
        });
    }

    /**
     * Routes each result by request code and returns true only when a handler has started a
     * further activity (a crop or the photo filter). Codes not listed here are ignored and return
     * false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.CAMERA_CAPTURE) {
            onCameraCaptureResult(resultCode, data);
        } else if (requestCode == RequestCodes.CROP_CAMERA) {
            return cropCameraImage(resultCode, data);
        } else if (requestCode == RequestCodes.CHOOSER) {
            return handleChooserResult(resultCode, data);
        } else if (requestCode == RequestCodes.CROP_GALLERY) {
            return cropGalleryImage(resultCode, data);
        } else if (requestCode == RequestCodes.PHOTO_FILTER) {
            onPhotoFilterResult(resultCode, data);
        } else if (requestCode == RequestCodes.CROP_RESULT) {
            onCameraResult(resultCode, data);
        }
        return false;
    }

    /**
     * Handles CROP_RESULT by uploading cameraFile, which the crop wrote to. A non-OK result or a
     * missing file fails the response with an empty message.
     */
    private void onCameraResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (cameraFile != null) {
                uploadAvatar(cameraFile);
            } else {
                response.fail("");
            }
        } else {
            response.fail("");
        }
    }

    /**
     * Asks for any MIME type, limited to openable content. When no installed activity handles the
     * intent, the response fails at once.
     */
    private void startGetContent(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            // no activity can pick a file
            response.fail("");
        }
    }


    /**
     * Turns the picked Uri into a file path. A custom chooser then receives a compressed copy in
     * the background. The page path instead opens the photo filter and returns true, because
     * another activity is now pending.
     */
    private boolean handleChooserResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String path = CollectionHelper.getPathByUri(activity,
                    data.getData());
            if (StringUtils.isNotEmpty(path)) {
                if (fileChooserCallback != null && fileChooserCallback.isCustomChooser()) {
                    AsyncExecutor.runAsync(null, new AsyncExecutor.AsyncCallback<String>() {
                        private String compressedPath;

                        @Override
                        public void doInBackground(String arg) throws AbsException {
                            // The image is compressed in the background, keyed by the app id. A
                            // null path makes onSuccess do nothing.
                            compressedPath = BitmapUtil.compressImage(path, getAppId());
                        }

                        @Override
                        public void onSuccess(String result) {
                            if (compressedPath != null) {
                                File file = new File(compressedPath);
                                // The same Uri is passed both as the single result and as a
                                // one-element array.
                                fileChooserCallback.onFileSelected(ImageUriUtils.toUri(file), new Uri[]{ImageUriUtils.toUri(file)});
                            }
                        }

                        @Override
                        public void onError(String result, AbsException e) {
                            // If compression fails, the chooser is given nulls so it is not left
                            // waiting.
                            fileChooserCallback.onFileSelected(null, null);
                        }
                    });
                } else {
                    openPhotoFilter(activity, path);
                    return true;
                }
            }
        } else {
            response.fail("");
        }
        return false;
    }

    /**
     * Wraps the path in a single ImageUrl, using the path as both the URL and the thumbUrl, and
     * tagged with the rotation from BitmapUtils. The list is sent under "sl", and the filtered
     * result returns as PHOTO_FILTER.
     */
    private void openPhotoFilter(Activity activity, String path) {
        ArrayList<StatusAttachment> images = new ArrayList<>();
        int rotate = BitmapUtils.getRotateDegree(path);
        StatusAttachment image = new ImageUrl(path);
        image.setThumbUrl(path);
        image.setRotateDegree(rotate);
        images.add(image);

        Intent intent = new Intent();
        intent.setClass(activity, PhotoFilterActivity.class);
        intent.putExtra("sl", images);

        activity.startActivityForResult(intent, RequestCodes.PHOTO_FILTER);
    }

    /**
     * Only the first image is used, and its thumbUrl is taken as the file to upload.
     */
    private void onPhotoFilterResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // This expects the filter to return the same "sl" list, with an ImageUrl as its first
            // element.
            ArrayList<StatusAttachment> images = (ArrayList<StatusAttachment>) data
                    .getSerializableExtra("sl");
            if (images != null && images.size() > 0) {
                ImageUrl image = (ImageUrl) images.get(0);
                String thumbUrl = image.getThumbUrl();
                File file = null;

                if (StringUtils.isNotEmpty(thumbUrl)) {
                    file = new File(thumbUrl);
                }

                if (file != null) {
                    uploadAvatar(file);
                } else {
                    response.fail("");
                }
            } else {
                response.fail("");
            }
        } else {
            response.fail("");
        }
    }

    /**
     * The capture is scanned first; scanMediaFile ignores null. A custom chooser then gets a
     * compressed copy, otherwise the file is uploaded to the page. A non-OK result does nothing
     * here.
     */
    private void onCameraCaptureResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            scanMediaFile(cameraFile);
            if (cameraFile != null) {
                if (fileChooserCallback != null && fileChooserCallback.isCustomChooser()) {
                    AsyncExecutor.runAsync(null, new AsyncExecutor.AsyncCallback<String>() {
                        private String compressedPath;

                        @Override
                        public void doInBackground(String arg) throws AbsException {
                            compressedPath = BitmapUtil.compressImage(cameraFile.getAbsolutePath(), getAppId());
                        }

                        @Override
                        public void onSuccess(String result) {
                            if (compressedPath != null) {
                                File file = new File(compressedPath);
                                fileChooserCallback.onFileSelected(ImageUriUtils.toUri(file), new Uri[]{ImageUriUtils.toUri(file)});
                            }
                        }

                        @Override
                        public void onError(String result, AbsException e) {
                            fileChooserCallback.onFileSelected(null, null);
                        }
                    });
                } else {
                    uploadAvatar(cameraFile);
                }
            } else {
                if (fileChooserCallback != null) {
                    fileChooserCallback.onFileSelected(null, null);
                }
                response.fail("");
            }
        }
    }

    /**
     * On API levels above M, the crop gets a FileProvider Uri for cameraFile. On older levels, the
     * capture is renamed to "<name>.tmp", a new cameraFile becomes the crop output, and the tmp
     * file's Uri is the source. Either way the crop returns as CROP_RESULT, which uploads
     * cameraFile.
     */
    private boolean cropCameraImage(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (cameraFile != null) {
                scanMediaFile(cameraFile);
                Intent intent = null;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri photoURI = FileProvider.getUriForFile(activity, "com.yhej.yzj.fileprovider", cameraFile);
                    intent = CollectionHelper.createCropIntent(activity.getApplicationContext(), cameraFile, photoURI, true);
                } else {
                    File tmp = new File(cameraFile.getAbsolutePath() + ".tmp");
                    cameraFile.renameTo(tmp);
                    // This reassignment is what makes onCameraResult upload the crop output rather
                    // than the original capture.
                    cameraFile = createImageFile();
                    intent = CollectionHelper.createCropIntent(activity, cameraFile, ImageUriUtils.toUri(tmp), true);
                }
                activity.startActivityForResult(intent, RequestCodes.CROP_RESULT);
                return true;
            } else {
                if (fileChooserCallback != null) {
                    fileChooserCallback.onFileSelected(null, null);
                }
            }
        }
        return false;
    }

    /**
     * A fresh cameraFile is created as the crop output, with the picked Uri as the source. The
     * crop returns as CROP_RESULT.
     */
    private boolean cropGalleryImage(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            cameraFile = createImageFile();
            Uri uri = data.getData();
            Intent intent = CollectionHelper.createCropIntent(activity, cameraFile, uri, false);
            activity.startActivityForResult(intent, RequestCodes.CROP_RESULT);
            return true;
        } else {
            response.fail("");
        }
        return false;
    }

    /**
     * Null files are skipped, so callers may pass cameraFile before checking it.
     */
    private void scanMediaFile(File file) {
        if (null == file)
            return;
        BitmapUtils.scanFile(file.getAbsolutePath(), null);
    }

    /**
     * The image is compressed in the background, then loaded scaled, compressed again and
     * base64-encoded. The page gets {"fileExt":"jpg","fileData":<base64>}. Exceptions in onSuccess
     * are logged and the response fails.
     */
    private void uploadAvatar(final File file) {
        AsyncExecutor.runAsync(null, new AsyncExecutor.AsyncCallback<String>() {
            private String compressedPath;

            @Override
            public void doInBackground(String arg) throws AbsException {
                // The compressed copy's path is kept in the callback for onSuccess to load.
                compressedPath = BitmapUtil.compressImage(file.getAbsolutePath(), getAppId());
            }

            @Override
            public void onSuccess(String result) {
                try {
                    byte[] data = BitmapUtil.loadScaledBytes(compressedPath, null);
                    byte[] fileData = ImageUitls.compressBytes(data);
                    String fileData64 = Base64Util.encode(fileData);
                    JSONObject json = new JSONObject();
                    json.put("fileExt", "jpg");
                    json.put("fileData", fileData64);
                    response.respond(json);
                } catch (Exception e) {
                    Logger.error("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                    response.fail("");
                }

            }

            @Override
            public void onError(String result, AbsException e) {
                response.fail("");
            }
        });
    }

    /**
     * Names the file "IMG_yyyyMMdd_HHmmss_<n>.jpg" in the internal image folder and returns the
     * first n from 0 to 99 whose file does not yet exist. A second call in the same second
     * therefore gets _1 once _0 exists. When all 100 exist, the loop ends on the existing _99
     * name. The file is only named, not created.
     */
    public static File createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        // The quotes make IMG literal text, and the rest formats with the default locale.
        SimpleDateFormat ft = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String path = FilePathUtils.getInternalImagePath();
        String fname;
        File file = null;
        int index = 0;
        for (index = 0; index < 100; index++) {
            fname = "_" + index;
            file = new File(path, ft.format(date) + fname + ".jpg");
            if (!file.exists()) {
                break;
            }
        }
        return file;
    }
}

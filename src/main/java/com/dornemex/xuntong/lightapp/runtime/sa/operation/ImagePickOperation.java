/*
 * Lets the page pick photos and returns them as uploaded remote URLs. execute opens MediaPicker
 * with a maximum count. onActivityResult collects the chosen paths, shows a loading dialog, and
 * either uploads the originals or first compresses them in the background through uploadImages.
 * FileUploadModel reports back through onUploadSuccess, which converts server URLs into remote
 * URLs, or through onUploadError; both dismiss the dialog and send the held-open reply. The
 * failure codes are 14401 when the picker does not return an OK result for IMAGE_PICK, and 14402
 * for an empty selection or a compression or upload error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import async.AsyncExecutor;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.FileUploadModel;
import com.dornemex.xuntong.lightapp.runtime.jsparams.SelectPhotosParams;
import com.yhej.yzj.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import app.filepicker.GsonHolder;
import db.LoadingDialogManager;
import db.ResourceUtils;
import image.BitmapUtil;
import logging.Logger;
import picker.MediaPicker;
import kd.ActivityResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择照片
 */

public class ImagePickOperation extends AbstractJsOperation implements
        ActivityResultListener, FileUploadModel.UploadListener {

    /**
     * There is one uploader per operation. The constructor registers this object as its listener,
     * so upload outcomes arrive in onUploadError and onUploadSuccess.
     */
    private FileUploadModel uploader = new FileUploadModel();

    ImagePickOperation(Activity activity, Object... args) {
        super(activity, args);
        uploader.setListener(this);
    }

    @Override
    public void execute(BridgeRequest bridgeRequest, JsResponse jsResponse) throws Exception {
        super.execute(bridgeRequest, jsResponse);
        final JSONObject params = bridgeRequest.getParams();
        // Kept open because the result arrives only after the picker and the upload have finished.
        response.setKeepCallback(true);
        if(params==null){
            jsResponse.setSuccess(false);
            jsResponse.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            jsResponse.setCode(1);
            jsResponse.send();
            return;
        }
        // A missing or non-numeric maxSelectCount falls back to 9.
        final int maxSelectCount = params.optInt("maxSelectCount",9); // 最多选取几张照片，默认9张
        runOnMain(new Runnable() {
            @Override
            public void run() {
                MediaPicker.from(activity).setMaxCount(maxSelectCount).start(RequestCodes.IMAGE_PICK);
            }
        });

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a non-OK result is answered as a user cancel with code 14401.
        if (resultCode == Activity.RESULT_OK && RequestCodes.IMAGE_PICK == requestCode) {
            List<String> images = new ArrayList<>();
            final boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
            List<BMediaFile> bMediaFiles = ResourceUtils.toList(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            // Each picked media file contributes its path, in the order the picker returned them.
            for (BMediaFile file : bMediaFiles) {
                images.add(file.getPath());
            }
            if (images.size() > 0) {
                // The dialog is shown only if it is not already visible; the upload and
                // compression outcome callbacks dismiss it.
                if (!LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().show(this.activity, "", true, true);

                }
                    /*支持原图上传服务端*/
                if (openOrigin) {
                    uploader.upload(images, false, getAppId(), "imagebridge");
                } else {
                    uploadImages(images);
                }
            } else {
                response.setSuccess(false);
                response.setMessage(ResourceUtils.getString(R.string.get_file_error));
                response.setCode(14402);
                response.send();
            }
        } else {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.user_cancel));
            response.setCode(14401);
            response.send();
        }
        return false;
    }

    @Override
    public void onUploadError(String error) {
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
        response.setSuccess(false);
        response.setMessage(error);
        response.setCode(14402);
        response.send();
    }

    @Override
    public void onUploadSuccess(List<String> images, List<String> urls) {
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
        SelectPhotosParams.ResponseParams responseParams = new SelectPhotosParams.ResponseParams();
        List<String> outUrls = new ArrayList<>();
        for (String uploadServerUrl : urls) {
            // Each server path is mapped with the same "imagebridge" tag used for the upload, and
            // outUrls keeps the order of urls.
            String url = YzjRemoteUrlAssembler.toRemoteUrl(uploadServerUrl, null, "imagebridge");
            outUrls.add(url);
        }
        responseParams.setUrls(outUrls);
        JSONObject object = null;
        try {
            // ResponseParams is serialized with Gson and parsed back into a JSONObject. If that
            // parse fails, the success reply is still sent, with null data.
            object = new JSONObject(GsonHolder.getGson().toJson(responseParams));
        } catch (JSONException e) {
            Logger.error("json 格式有错");
        }
        response.setSuccess(true);
        response.setData(object);
        response.send();

    }


    /**
     * Compresses every path in runInBackground and then uploads the compressed paths. results
     * belongs to this one callback object, so concurrent calls do not share it.
     */
    private void uploadImages(final List<String> sourcePaths) {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {

            List<String> results = new ArrayList<>();

            @Override
            public void runInBackground(Object arg0) throws AbsException {
                for (String path : sourcePaths) {
                    // results receives the compressed path for each source in the same order as
                    // sourcePaths.
                    results.add(BitmapUtil.compressImage(path));
                }
            }

            @Override
            public void onSuccess(Object arg0) {
                uploader.upload(results, false, getAppId(), "imagebridge");
            }

            @Override
            public void onError(Object arg0, AbsException e) {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
                response.setSuccess(false);
                response.setMessage(ResourceUtils.getString(R.string.impress_pic_error));
                response.setCode(14402);
                response.send();
            }
        });
    }
}

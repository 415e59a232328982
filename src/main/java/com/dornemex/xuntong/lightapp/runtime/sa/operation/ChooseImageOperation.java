/*
 * Lets a web page pick or shoot a single image and receive it as Base64. execute tags the chooser
 * with the app id and reads the source type and crop flag. On the main thread it installs an
 * ImagePickCallback and opens the matching chooser flow. The host activity forwards activity
 * results through onActivityResult, and the chooser reports its outcome to that callback. onUris
 * compresses, decodes and encodes the first image inside an RxUtils observable and answers with
 * fileExt and fileData; cancellation and every failure end in the same error message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.yhej.yzj.R;
import com.galvonex.utils.RxUtils;

import java.io.File;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONObject;

import app.filepicker.MediaChooser;
import bridge.BridgeRequest;
import pc.JsResponse;
import common.FileProviderUtils;
import db.ResourceUtils;
import logging.Logger;
import config.ImageCompressConfig;
import image.BitmapUtil;
import codec.Base64Util;
import kd.ActivityResultListener;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * 调用相册和相机
 */
public class ChooseImageOperation extends AppIdOperation implements ActivityResultListener {

    private static final String TAG = "h3";

    /**
     * There is one chooser per operation instance, created with the activity; each execute
     * replaces its callback.
     */
    private MediaChooser picker;

    public ChooseImageOperation(Activity activity) {
        super(activity);
        picker = new MediaChooser(activity);
    }

    @Override
    public void execute(final BridgeRequest request, final JsResponse response) throws Exception {
        // super.execute runs first. The app id tagged here is also used later to compress the
        // image, and both come from getAppId.
        super.execute(request, response);

        picker.setTag(getAppId());

        JSONObject params = request.getParams();
        final String type;
        final boolean cut;
        // With no parameters the defaults are type "all" and no cropping.
        if (params != null) {
            type = params.optString("type", "all");
            cut = params.optBoolean("needCut", false);
        } else {
            type = "all";
            cut = false;
        }

        response.setAsync(true);
        runOnMain(new Runnable() {

            @Override
            public void run() {
                picker.setCallback(new ImagePickCallback());
                // Matching ignores case, and "all" and any unrecognised value both show the
                // options. For example, "Camera" opens the camera directly, while "video" falls
                // through to the options.
                if ("all".equalsIgnoreCase(type)) {
                    picker.showPhotoOptions(cut);
                } else if ("camera".equalsIgnoreCase(type)) {
                    picker.takePhoto(cut);
                } else if ("photo".equalsIgnoreCase(type)) {
                    picker.pickImage(cut, false);
                } else {
                    picker.showPhotoOptions(cut);
                }
            }
        });
    }

    private class ImagePickCallback implements MediaChooser.ChooserCallback {

        @Override
        public void onCancelled() {
            // onCancelled and onResult both reply with the same error string, whatever the
            // cancelled flag says.
            response.error(ResourceUtils.getString(R.string.js_bridge_1));
        }

        @Override
        public void onResult(boolean cancelled) {
            response.error(ResourceUtils.getString(R.string.js_bridge_1));
        }

        @Override
        public void onUris(final List<Uri> uris) {
            RxUtils.subscribe(new ObservableOnSubscribe<JSONObject>() {

                @Override
                public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                    // Only the first URI is used. A null or empty list emits an empty JSON object,
                    // and the consumer turns that into an error.
                    if (CollectionUtils.isNotEmpty(uris)) {
                        Uri uri = uris.get(0);
                        try {
                            // Resolves the URI to a file path, compresses the file for this app
                            // id, decodes the compressed file to a Bitmap, then Base64-encodes the
                            // bitmap bytes.
                            File file = new File(FileProviderUtils.getFilePath(activity, uri, ImageCompressConfig.DEFAULT));
                            File ytFile = BitmapUtil.compress(file, getAppId());
                            Bitmap bitmap = BitmapUtil.loadBitmap(ytFile, null);
                            String base64 = Base64Util.encode(ImageUitls.bitmapToBytes(bitmap));
                            JSONObject jsonObject = new JSONObject();
                            // fileExt is always "jpg", whatever the source file was.
                            jsonObject.put("fileExt", "jpg");
                            jsonObject.put("fileData", base64);
                            Logger.log(TAG, "subscribe: ");
                            emitter.onNext(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.log(TAG, "subscribe: Exception");
                            // Any exception emits an empty object rather than an error signal, so
                            // the consumer still runs and replies with the error message.
                            emitter.onNext(new JSONObject());
                        }
                    } else {
                        emitter.onNext(new JSONObject());
                    }
                    emitter.onComplete();
                }
            }, new Consumer<JSONObject>() {

                @Override
                public void accept(JSONObject jsonObject) throws Exception {
                    Logger.log(TAG, "accept: ");
                    // The presence of fileData is the only test for success.
                    if (jsonObject.has("fileData")) {
                        response.success(jsonObject);
                    } else {
                        response.error(ResourceUtils.getString(R.string.js_bridge_1));
                    }
                }

            });
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegates to the chooser and returns whatever it reports for this result.
        return picker.onActivityResult(requestCode, resultCode, data);
    }

}

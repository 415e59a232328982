/*
 * Opens SignaturePadActivity with pen settings from the page and returns the drawn signature as
 * base64. execute maps bgTransparent, selectedColor and selectedPen into a Parameter and starts
 * the activity for SIGNATURE_PAD. onActivityResult reads the "bitmap_file" path returned, then
 * decodes and PNG-encodes the image on an io thread before responding on the main thread. A
 * cancelled pad answers with success false and error code 19301.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.yhej.yzj.R;
import com.galvonex.ui.activity.app.SignaturePadActivity;
import com.galvonex.utils.ImageEncodeUtils;

import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;

import org.json.JSONObject;

public class SignaturePadOperation extends BaseJsOperation implements ActivityResultListener {
    public SignaturePadOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(final BridgeRequest request, final JsResponse response) throws Exception {
        // The signature arrives later through onActivityResult, so the response is async from the
        // start.
        response.setAsync(true);

        JSONObject params = request.getParams();
        if (null == params) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        SignaturePadActivity.Parameter parameter = new SignaturePadActivity.Parameter();
        parameter.bgTransparent = params.optBoolean("bgTransparent");
        // Both colour and pen default to 1 when the page leaves them out. bgTransparent defaults
        // to false.
        parameter.color = params.optInt("selectedColor", 1);
        parameter.pen = params.optInt("selectedPen", 1);

        Intent intent = new Intent();
        intent.setClass(activity, SignaturePadActivity.class);
        intent.putExtra("parameter", parameter);
        // The Parameter travels as an intent extra, and the pad's result returns under
        // SIGNATURE_PAD.
        activity.startActivityForResult(intent, RequestCodes.SIGNATURE_PAD);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == RequestCodes.SIGNATURE_PAD) {
            if (resultCode == Activity.RESULT_OK) {
                // read the saved signature off the main thread and answer with it as base64
                io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<String> emitter) throws Exception {
                        String filePath = data.getStringExtra("bitmap_file");
                        // A missing path emits "", which leads to a response with an empty JSON
                        // object rather than an error.
                        if (TextUtils.isEmpty(filePath)) {
                            emitter.onNext("");
                            emitter.onComplete();
                            return;
                        }
                        // decodeFile returns null when the file cannot be decoded, and that case
                        // also emits "".
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        if (bitmap != null) {
                            emitter.onNext(ImageEncodeUtils.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.PNG));
                        } else {
                            emitter.onNext("");
                        }
                        emitter.onComplete();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<String>() {
                            @Override
                            public void accept(String base64) throws Exception {
                                JSONObject json = new JSONObject();
                                // The base64 key is added only when there is data, so the page
                                // receives {} for a missing or undecodable file.
                                if (!TextUtils.isEmpty(base64)) {
                                    json.put("base64", base64);
                                }
                                response.respond(json);
                            }
                        });
            } else {
                // Any non-OK result from the pad fails with error code 19301.
                response.setSuccess(false);
                response.setErrorCode(19301);
                response.send();
            }
        }
        // Every path returns false.
        return false;
    }
}

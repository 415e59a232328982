/*
 * Saves a screenshot of the host web view as a PNG in the app's save directory and returns its
 * file name as "localId". The capture and save run inside an Observable on the main thread, where
 * the view is drawn. Success gives {"localId": name}, while a missing params object, a host that
 * is not a View or a failed save gives a failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.yhej.yzj.R;
import com.galvonex.utils.FilePathUtils;

import db.ResourceUtils;
import com.galvonex.web.view.WebViewCompat;
import db.BitmapUtils;
import image.BitmapUtil;
import bridge.BridgeRequest;
import pc.JsResponse;

import org.json.JSONObject;

public class SaveImageOperation extends AppIdOperation {
    public SaveImageOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(final BridgeRequest request, final JsResponse response) throws Exception {
        super.execute(request, response);
        response.setAsync(true);
        JSONObject header = request.getParams();
        if (header == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // getHostContext() must be a View to be captured; otherwise the call fails with no
        // message.
        if (getHostContext() instanceof View) {
            io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
                    //截图，并保存图片
                    WebViewCompat webView = getHostContext();
                    String localId = "";
                    if (webView != null) {
                        Bitmap webviewBitmap = BitmapUtil.captureView(getHostContext());

                        //保存应用截图image
                        String saveCompressName = System.currentTimeMillis() + ".png";
                        // The name is the current epoch milliseconds plus ".png" and is saved at
                        // quality 100. Only that bare name is returned, not the full path, and
                        // only when saveBitmap reports success.
                        boolean isOk = BitmapUtils.saveBitmap(webviewBitmap, Bitmap.CompressFormat.PNG,
                                FilePathUtils.getSaveDir(getAppId()) + saveCompressName, 100);
                        if (isOk) {
                            localId = saveCompressName;
                        }
                        // An empty localId here means the save failed, and the subscriber turns it
                        // into a failure reply.
                        e.onNext(localId);
                    } else {
                        e.onNext("");
                    }
                    e.onComplete();
                }
            }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<String>() {
                @Override
                public void accept(String localData) throws Exception {

                    if (!TextUtils.isEmpty(localData)) {
                        JSONObject tempJO = new JSONObject();
                        tempJO.put("localId", localData);
                        SaveImageOperation.this.response.success(tempJO);
                    } else {
                        SaveImageOperation.this.response.fail(null);
                    }
                }
            });
        } else {
            this.response.fail(null);
        }
    }
}

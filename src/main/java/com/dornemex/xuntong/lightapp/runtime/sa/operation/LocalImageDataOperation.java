/*
 * Returns a local image to the page as base64. execute checks the "localId" param, rejects
 * relative paths that climb above their starting directory, and resolves the file for the current
 * app id. It then decodes the image and encodes it as PNG on an I/O thread. The result comes back
 * on the main thread as {"localData": ...}, and an empty result or an error becomes a failure with
 * no message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.yhej.yzj.R;
import com.galvonex.utils.ImageEncodeUtils;

import db.ResourceUtils;
import app.files.FileOpenHelper;
import bridge.BridgeRequest;
import pc.JsResponse;

import java.io.File;

import org.json.JSONObject;

public class LocalImageDataOperation extends AppIdOperation {
    public LocalImageDataOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        super.execute(request, response);
        response.setAsync(true);
        JSONObject header = request.getParams();
        if (header == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        if (!header.has("localId") || TextUtils.isEmpty(header.getString("localId"))) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        final String localId = header.getString("localId");
        // The path is checked before any file lookup, so an id like "../x" never reaches
        // findLocalFile.
        if (leavesBaseDir(localId)) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        final File file = FileOpenHelper.findLocalFile(getAppId(), localId);

        if (!file.exists()) {
            response.fail(ResourceUtils.getString(R.string.local_file_not_exist));
            return;
        }

        // Decoding runs on Schedulers.io() and the reply is delivered on the main thread, so the
        // image work stays off the calling thread.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
                //读取图片并转为 base64
                String base64String = ImageEncodeUtils
                        .encodeBitmapToBase64(BitmapFactory.decodeFile(file.getAbsolutePath()),
                        Bitmap.CompressFormat.PNG);
                // A null result is turned into "" because RxJava 2 emitters reject null values,
                // and the subscriber then reports the empty string as a failure.
                if (base64String == null) {
                    base64String = "";
                }
                e.onNext(base64String);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(String base64String) throws Exception {
                if (!TextUtils.isEmpty(base64String)) {
                    JSONObject tempJO = new JSONObject();
                    tempJO.put("localData", base64String);
                    LocalImageDataOperation.this.response.success(tempJO);
                } else {
                    LocalImageDataOperation.this.response.fail(null);
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error thrown while decoding or encoding ends here and is reported as a
                // failure with no message.
                LocalImageDataOperation.this.response.fail(null);
            }
        });
    }

    /**
     * Walks the path segments, split on either slash or backslash, and counts depth, returning
     * true as soon as ".." would go above the start. Empty and "." segments leave the depth
     * unchanged. For "a/../../b", a gives 1, .. gives 0 and the next .. gives -1, so the result is
     * true. For "a/./b/../c" the depth ends at 2, so the result is false.
     */
    private static boolean leavesBaseDir(String relativePath) {
        int depth = 0;
        for (String segment : relativePath.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                depth--;
                if (depth < 0) {
                    return true;
                }
            } else if (!segment.isEmpty() && !".".equals(segment)) {
                depth++;
            }
        }
        return false;
    }
}

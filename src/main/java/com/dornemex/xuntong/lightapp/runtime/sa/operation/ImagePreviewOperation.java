/*
 * Opens a full-screen gallery for images a web page supplies, either as "images" objects with
 * thumbnail and original URLs or as a plain "urls" string array. execute builds one Picture per
 * usable entry and resolves "images" URLs against the app id through LocalResourceLoader. It
 * guesses a content type from each file extension and finds the index of the "current" URL among
 * the thumbnails. It then passes the list, the index and the display flags in a Bundle to the
 * gallery activity. Malformed input is answered at once with code 1 and a message, while a
 * successful preview sends nothing here.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import db.ActivityIntentTools;
import db.FileUtils2;
import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;
import ru.truba.touchgallery.bean.Picture;
import app.hybrid.LocalResourceLoader;

/**
 * ImagePreview
 */
public class ImagePreviewOperation extends AppIdOperation {

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        super.execute(request, response);
        // The response is async, so every failure path below calls send explicitly.
        response.setAsync(true);

        JSONObject object = request.getParams();
        if (object == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setCode(1);
            response.send();
            return;
        }
        List<Picture> pictures = new ArrayList<Picture>();
        String currentUrl;
        int index = 0;
        Bundle args = new Bundle();
        String appId = getAppId();

        JSONArray imgArray = object.optJSONArray("images");

        // "images" takes precedence over "urls"; an empty or non-array "images" falls through to
        // the "urls" check. The original-image button flag is set only for this form.
        if (object.has("images") && imgArray != null && imgArray.length() > 0) {
            args.putBoolean("extra_ori_btn", true);

            for (int i = 0; i < imgArray.length(); i++) {
                JSONObject imgObj = imgArray.optJSONObject(i);
                if (imgObj != null) {
                    Picture picture = new Picture();
                    picture.thumbnail_pic = LocalResourceLoader.getInstance().resolveUrl(imgObj.optString("url"), appId);
                    picture.original_pic = LocalResourceLoader.getInstance().resolveUrl(imgObj.optString("orignialUrl"), appId);
                    picture.size_pic = imgObj.optInt("size");

                    // The extension comes from the original URL when it is non-empty, else from
                    // the thumbnail. jpg and png both map to image/jpg, gif maps to image/gif and
                    // anything else to an empty type, so "a/b.png" gets image/jpg.
                    String currentExtension = FileUtils2.getFileExtension(!TextUtils.isEmpty(picture.original_pic) ? picture.original_pic : picture.thumbnail_pic);
                    if ("jpg".equals(currentExtension) || "png".equals(currentExtension)) {
                        picture.contentType = "image/jpg";
                    } else if ("gif".equals(currentExtension)) {
                        picture.contentType = "image/gif";
                    } else {
                        picture.contentType = "";
                    }

                    pictures.add(picture);
                }
            }
            // "current" is resolved the same way as the thumbnails, so the index match below
            // compares resolved URLs.
            currentUrl = LocalResourceLoader.getInstance().resolveUrl(object.optString("current"), appId);
            // check params
            if (currentUrl == null) {
                response.setSuccess(false);
                response.setMessage(ResourceUtils.getString(R.string.analyse_error));
                response.setCode(1);
                response.send();
                return;
            }
        } else if (object.has("urls")) {
            // A "urls" value that is not an array reads as null and fails with the urls-format
            // message.
            JSONArray js_pictures = object.optJSONArray("urls");
            String str_pic;
            // check params
            if (js_pictures == null || js_pictures.length() == 0) {
                response.setSuccess(false);
                response.setMessage(ResourceUtils.getString(R.string.analyse_error_urls_format_error));
                response.setCode(1);
                response.send();
                return;
            }
            // A missing "current" becomes an empty string, which matches no entry and leaves the
            // index at 0.
            currentUrl = object.optString("current", "");
            // check params
            if (currentUrl == null) {
                response.setSuccess(false);
                response.setMessage(ResourceUtils.getString(R.string.analyse_error));
                response.setCode(1);
                response.send();
                return;
            }
            for (int i = 0; i < js_pictures.length(); i++) {
                // Empty entries are skipped, so the picture list can be shorter than the array and
                // the indexes shift. With urls ["a", "", "b"] and current "b", the index is 1.
                if (TextUtils.isEmpty(js_pictures.optString(i))) {
                    continue;
                }
                str_pic = js_pictures.optString(i);
                Picture picture = new Picture();
                // In this form one string serves as both thumbnail and original, and it is used
                // without URL resolution.
                picture.original_pic = picture.thumbnail_pic = str_pic;

                String currentExtension = FileUtils2.getFileExtension(str_pic);
                if (currentExtension.equals("jpg") || currentExtension.equals("png")) {
                    picture.contentType = "image/jpg";
                } else if (currentExtension.equals("gif")) {
                    picture.contentType = "image/gif";
                } else {
                    picture.contentType = "";
                }

                pictures.add(picture);
            }
        } else {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.analyse_error_without_urls));
            response.setCode(1);
            response.send();
            return;
        }

        // select clicked image
        for (int i = 0; i < pictures.size(); i++) {
            if (currentUrl.equals(pictures.get(i).thumbnail_pic)) {
                index = i;
                break;
            }
        }
        // showIndex defaults to true and isReadOnly to false when absent.
        boolean showIndex = object.optBoolean("showIndex", true);
        boolean isReadOnly = object.optBoolean("isReadOnly", false);

        args.putInt("click_positon", index);
        // The cast holds because pictures was created as an ArrayList, which is Serializable.
        args.putSerializable("pictures", (java.io.Serializable) pictures);
        args.putBoolean("extra_buttons", true);
        args.putBoolean("extra_index", showIndex);
        args.putBoolean("extra_from_js_bridge", true);
        args.putBoolean("extra_read_only", isReadOnly);

        ActivityIntentTools.startActivityWithExtras(activity, MultiImagesFrameActivity.class, args);
    }

    ImagePreviewOperation(Activity activity, Object... more) {
        super(activity, more);
    }
}

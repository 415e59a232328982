/*
 * Opens the file preview screen for a file described in the page's arguments. The JSON arguments
 * are turned into a JSFileInfo and then into the document form that FilePreviewActivity reads. The
 * source name shown there comes from the light app's id. The parent AppIdOperation's execute runs
 * first, and getAppId() is read only afterwards.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.melvenix.android.domain.JSFileInfo;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.yhej.yzj.R;

import db.ResourceUtils;

import org.json.JSONObject;

import source.SourceUtils;

public class PreviewFileOperation extends AppIdOperation {
    PreviewFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse jsResponse) throws Exception {
        super.execute(request, jsResponse);
        JSONObject kdFileInfo = request.getArgs();
        // With no arguments, or arguments that JSFileInfo cannot build from, the response is
        // marked failed with the js_bridge_2 message.
        if (kdFileInfo == null) {
            jsResponse.setSuccess(false);
            jsResponse.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        JSFileInfo fileInfo = JSFileInfo.constructFromJson(kdFileInfo);
        if (fileInfo != null) {
            Intent intent = new Intent(activity, FilePreviewActivity.class);
            intent.putExtra("previewfile", fileInfo.toKdDocInfo());
            intent.putExtra("extra_source_name", SourceUtils.getSourceName(getAppId()));
            // "fromwherekey" = "fromjs" tells the preview screen that it was opened from the JS
            // bridge.
            intent.putExtra("fromwherekey", "fromjs");
            activity.startActivity(intent);
        } else {
            jsResponse.setSuccess(false);
            jsResponse.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
        }
    }
}

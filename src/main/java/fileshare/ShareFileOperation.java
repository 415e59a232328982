package fileshare;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.utils.ImageUriUtils;
import com.yhej.yzj.R;

import java.io.File;

import bridge.BridgeRequest;
import db.ResourceUtils;
import pc.JsResponse;

/**
 * JS "shareFile": offers the local file (localId, a path) to other apps through the share sheet.
 */
public class ShareFileOperation extends BaseJsOperation {

    public ShareFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        String path = request.getParams() == null ? null : request.getParams().optString("localId", null);
        if (TextUtils.isEmpty(path)) {
            response.error(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            response.error(ResourceUtils.getString(R.string.local_file_not_exist));
            return;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "application/octet-stream" : type);
        intent.putExtra(Intent.EXTRA_STREAM, ImageUriUtils.toUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
        response.setSuccess(true);
    }
}

package gd;

import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.melvenix.android.domain.KdFileInfo;

/**
 * {serverId, fileName, fileExt, size}: opens the server file in the file preview screen.
 */
public class AppPreviewOperation extends BaseOperation<AppPreviewOperation.Params> {

    public static class Params implements IProguard {
        String serverId;
        String fileName;
        String fileExt;
        long size;
    }

    @Override
    protected void handleData(Params data) {
        if (data == null || TextUtils.isEmpty(data.serverId)) {
            failWithMessage("serverId empty");
            return;
        }
        KdFileInfo file = new KdFileInfo();
        file.setFileId(data.serverId);
        file.setFileName(data.fileName);
        file.setFileExt(data.fileExt);
        file.setFileLength(data.size);
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", file);
        activity.startActivity(intent);
        succeed(null);
    }
}

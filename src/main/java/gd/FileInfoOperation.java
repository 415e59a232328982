package gd;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import storage.AppStorageOperation;

/**
 * Size (bytes) and last change (ms) of "filePath" in the mini app's folder: {size, lastModified}.
 */
public class FileInfoOperation extends AppStorageOperation<FileParams> {
    @Override
    protected void handleData(FileParams params) {
        File file = FileParams.file(activity, appId, params == null ? null : params.filePath);
        if (!file.isFile()) {
            failWithMessage("no such file");
            return;
        }
        try {
            succeed(new JSONObject().put("size", file.length()).put("lastModified", file.lastModified()));
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}

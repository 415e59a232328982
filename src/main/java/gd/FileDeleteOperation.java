package gd;

import org.json.JSONObject;

import java.io.File;

import storage.AppStorageOperation;

/**
 * Deletes "filePath" in the mini app's folder.
 */
public class FileDeleteOperation extends AppStorageOperation<FileParams> {
    @Override
    protected void handleData(FileParams params) {
        File file = FileParams.file(activity, appId, params == null ? null : params.filePath);
        if (!file.isFile() || !file.delete()) {
            failWithMessage("no such file");
            return;
        }
        succeed(new JSONObject());
    }
}

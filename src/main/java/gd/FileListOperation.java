package gd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import storage.AppStorageOperation;

/**
 * The names in folder "filePath" of the mini app's folder (its top when none is given): {files}.
 */
public class FileListOperation extends AppStorageOperation<FileParams> {
    @Override
    protected void handleData(FileParams params) {
        File[] files = FileParams.file(activity, appId, params == null ? null : params.filePath).listFiles();
        JSONArray names = new JSONArray();
        for (File file : files == null ? new File[0] : files) {
            names.put(file.getName());
        }
        try {
            succeed(new JSONObject().put("files", names));
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}

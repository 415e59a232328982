package gd;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import storage.AppStorageOperation;

/**
 * Reads "filePath" in the mini app's folder: {data} (text).
 */
public class FileReadOperation extends AppStorageOperation<FileParams> {
    @Override
    protected void handleData(FileParams params) {
        File file = FileParams.file(activity, appId, params == null ? null : params.filePath);
        if (!file.isFile()) {
            failWithMessage("no such file");
            return;
        }
        try {
            succeed(new JSONObject().put("data", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}

package gd;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import storage.AppStorageOperation;

/**
 * Writes "data" (text) to "filePath" in the mini app's folder, replacing what was there.
 */
public class FileWriteOperation extends AppStorageOperation<FileParams> {
    @Override
    protected void handleData(FileParams params) {
        if (params == null || params.filePath == null || params.data == null) {
            failWithMessage("filePath and data required");
            return;
        }
        File file = FileParams.file(activity, appId, params.filePath);
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), params.data.getBytes(StandardCharsets.UTF_8));
            succeed(new JSONObject());
        } catch (IOException e) {
            failWithMessage(e.getMessage());
        }
    }
}

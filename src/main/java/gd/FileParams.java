package gd;

import android.content.Context;

import com.galvonex.android.service.base.IProguard;

import java.io.File;

/**
 * Parameters of a mini app's file calls (a path in the app's own folder, and the text to write),
 * and that folder: one per app id, under the app's files.
 */
public class FileParams implements IProguard {
    public String filePath;
    public String data;

    static File file(Context context, String appId, String path) {
        File dir = new File(context.getFilesDir(), "miniapp_files/" + appId);
        return path == null || path.isEmpty() ? dir : new File(dir, path);
    }
}

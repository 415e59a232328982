package gd;

import android.content.Context;

import com.galvonex.android.service.base.IProguard;

import java.io.File;
import java.io.IOException;

/**
 * Parameters of a mini app's file calls (a path in the app's own folder, and the text to write),
 * and that folder: one per app id, under the app's files.
 */
public class FileParams implements IProguard {
    public String filePath;
    public String data;

    static File file(Context context, String appId, String path) {
        File dir = new File(context.getFilesDir(), "miniapp_files/" + appId);
        if (path == null || path.isEmpty()) {
            return dir;
        }
        File f = new File(dir, path);
        try {
            String base = dir.getCanonicalPath();
            String target = f.getCanonicalPath();
            if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                throw new SecurityException("Path outside app folder: " + path);
            }
        } catch (IOException e) {
            throw new SecurityException("Path cannot be resolved: " + path);
        }
        return f;
    }
}

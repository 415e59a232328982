package medialist;

import android.text.TextUtils;

import com.galvonex.mediapicker.bean.BMediaFile;

import java.util.List;

/**
 * Lookups in lists of picked media files.
 */
public final class MediaListUtils {

    private MediaListUtils() {
    }

    /** Index of the file with file's path in list, or -1 (also for a null file or list). */
    public static int indexOf(BMediaFile file, List<BMediaFile> list) {
        if (file == null || list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getPath(), file.getPath())) {
                return i;
            }
        }
        return -1;
    }
}

package thumbnail;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Finds thumbnails the media store keeps.
 */
public final class ThumbnailHelper {

    private ThumbnailHelper() {
    }

    /**
     * Path of the media store's video thumbnail with id thumbId; null for a negative id or when
     * the store has none.
     */
    public static String getThumbPath(Context context, int thumbId) {
        if (thumbId < 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.DATA},
                    MediaStore.Video.Thumbnails._ID + " = ?", new String[]{String.valueOf(thumbId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

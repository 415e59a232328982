package fetcher;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * A fetcher that pages through one MediaStore table, newest first.
 */
abstract class CursorMediaFetcher implements MediaFetcher {

    abstract Uri uri();

    /** Selection of the query, or null for the whole table. */
    String selection() {
        return null;
    }

    @Override
    public List<BMediaFile> fetch(GalleryMConfig config, int limit, int offset) {
        List<BMediaFile> files = new ArrayList<>();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = AppContextHolder.getContext().getContentResolver().query(uri(), projection,
                selection(), null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null || !cursor.moveToPosition(offset)) {
                return files;
            }
            int column = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            do {
                String path = cursor.getString(column);
                if (!TextUtils.isEmpty(path)) {
                    files.add(new BMediaFile(path));
                }
            } while (files.size() < limit && cursor.moveToNext());
        }
        return files;
    }
}

package fetcher;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Reads the device's images and videos together, from the MediaStore files table.
 */
public class ExtendedMediaFetcher extends CursorMediaFetcher {

    @Override
    Uri uri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    String selection() {
        return MediaStore.Files.FileColumns.MEDIA_TYPE + " IN ("
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ","
                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
    }

    @Override
    public String describe() {
        return "images and videos";
    }
}

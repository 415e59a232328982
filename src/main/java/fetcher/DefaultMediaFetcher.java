package fetcher;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Reads the device's videos.
 */
public class DefaultMediaFetcher extends CursorMediaFetcher {

    @Override
    Uri uri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String describe() {
        return "videos";
    }
}

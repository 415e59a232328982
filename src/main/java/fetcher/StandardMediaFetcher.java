package fetcher;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Reads the device's images.
 */
public class StandardMediaFetcher extends CursorMediaFetcher {

    @Override
    Uri uri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String describe() {
        return "images";
    }
}

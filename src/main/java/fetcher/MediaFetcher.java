package fetcher;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.util.List;

/**
 * Reads one page of the device's media files, newest first.
 */
public interface MediaFetcher {

    /**
     * Up to limit files starting at offset; fewer means the end was reached. Runs on a
     * background thread.
     */
    List<BMediaFile> fetch(GalleryMConfig config, int limit, int offset);

    /**
     * What this fetcher reads, for logs.
     */
    String describe();
}

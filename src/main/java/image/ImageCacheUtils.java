package image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Finds images in Glide's disk cache.
 */
public final class ImageCacheUtils {

    private ImageCacheUtils() {
    }

    /**
     * The file Glide keeps for the image downloaded from url (loads that keep their source, see
     * ImageLoader.loadBitmap); null when it is not cached.
     */
    public static File getCacheFile(Context context, String url) {
        DiskCache cache = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(context), DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
        return url == null ? null : cache.get(new SourceKey(url));
    }

    /** Glide's key of a downloaded source: the model's id with no signature. */
    private static final class SourceKey implements Key {
        private final String id;

        SourceKey(String id) {
            this.id = id;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
            messageDigest.update(id.getBytes(STRING_CHARSET_NAME));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SourceKey && id.equals(((SourceKey) o).id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }
}

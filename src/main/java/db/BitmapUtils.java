package db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import appcontext.AppContextHolder;
import image.ImageLoader;
import logging.Logger;

/**
 * Helpers for pictures: thumbnail URLs of server images, saving bitmaps to files and reading the
 * rotation a camera stored in a photo.
 */
public class BitmapUtils {

    /** Edge in pixels of the thumbnails the server makes on request. */
    private static final int THUMBNAIL_SIZE = 180;

    /**
     * Downloads the server picture fileId, scaled to width pixels, to localPath; name is the
     * task's display name, networkId the network the file belongs to (null: the current one).
     * Returns the task id (the file id).
     */
    public static String download(int width, String fileId, String localPath, String name, String networkId,
            downloader.DownloadCallback callback) {
        String url = config.AppConfig.getServerUrl(networkId) + "/docrest/doc/user/downloadfile?fileId=" + fileId
                + "&w=" + width;
        downloader.DownloadTask.builder()
                .setId(fileId)
                .setUrl(url)
                .setLocalPath(localPath)
                .setName(name)
                .setCallback(callback)
                .build(downloader.EngineFactory.getDefault());
        return fileId;
    }

    /** The URL of url's thumbnail (server images only; others are returned as they are). */
    public static String getThumbnailUrl(String url) {
        return ImageLoader.getThumbUrl(url, THUMBNAIL_SIZE);
    }

    /** Adds the file at path to the media store (gallery); listener may be null. */
    public static void scanFile(String path, MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(AppContextHolder.getContext(), new String[]{path}, null, listener);
    }

    /** The URL to load a person's photo from: the thumbnail of the server image. */
    public static String resolvePhotoUrl(String photoUrl) {
        return getThumbnailUrl(photoUrl);
    }

    /** The full URL of a server image path (e.g. an uploaded avatar); full URLs are returned as they are. */
    public static String getImageUrl(String url) {
        if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return com.melvenix.android.util.UrlUtils.buildUrl(url);
    }

    /**
     * Drops the decoded image of path from memory so the next load reads the file again. Glide 3
     * evicts no single key, so its memory cache is cleared (on the main thread); size names no
     * particular copy and may be null.
     */
    public static void removeCache(String path, String size) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                com.bumptech.glide.Glide.get(app.AppContext.getContext()).clearMemory();
            }
        });
    }

    /**
     * Writes bitmap to path in format; quality 0..100 (ignored for PNG). False when it could not
     * be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Logger.e("BitmapUtils", "save bitmap failed: " + e.getMessage());
            return false;
        }
    }

    /** The clockwise rotation (0, 90, 180 or 270) stored in the photo's EXIF data; 0 when unknown. */
    public static int getRotateDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * The picture at path, scaled down by powers of two to about the screen's width; null when it
     * cannot be read.
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        while (screenWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= screenWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}

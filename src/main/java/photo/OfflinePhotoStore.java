package photo;

import java.io.File;

import config.ImageCompressConfig;

/**
 * Pictures taken while offline (e.g. check-in photos) that wait for upload, kept under the data
 * folder.
 */
public final class OfflinePhotoStore {

    private OfflinePhotoStore() {
    }

    /** The folder of the waiting pictures. */
    static File dir() {
        return new File(ImageCompressConfig.getDataDir(), "offline_photo");
    }

    /** Deletes every waiting picture. */
    public static void clear() {
        File[] files = dir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}

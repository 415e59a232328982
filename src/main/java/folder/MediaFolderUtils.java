package folder;

import android.webkit.MimeTypeMap;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.yhej.yzj.R;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import db.ResourceUtils;

/**
 * Groups the media files of a gallery scan into folders.
 */
public final class MediaFolderUtils {
    /** Key of the folder that holds every file of the scan. */
    public static final String ALL_FOLDER_KEY = "__all__";

    private MediaFolderUtils() {
    }

    /**
     * Groups one page of files by the folder they are in. Files whose type does not fit the
     * config's show mode are left out.
     */
    public static ConcurrentHashMap<String, MediaFolder> groupByFolder(List<BMediaFile> medias, GalleryMConfig config) {
        ConcurrentHashMap<String, MediaFolder> folders = new ConcurrentHashMap<>();
        if (medias == null) {
            return folders;
        }
        for (BMediaFile media : medias) {
            if (media == null || media.getPath() == null || !fits(media.getPath(), config.showMode)) {
                continue;
            }
            File dir = new File(media.getPath()).getParentFile();
            String key = dir == null ? "/" : dir.getAbsolutePath();
            MediaFolder folder = folders.get(key);
            if (folder == null) {
                folder = new MediaFolder(key, dir == null ? "/" : dir.getName(), false);
                folders.put(key, folder);
            }
            folder.getMediaFileList().add(media);
        }
        return folders;
    }

    /**
     * A new map with the folders of page added to those of target, and the "all media" folder
     * holding every file. target itself is left as it is, since it may already be on screen.
     */
    public static ConcurrentHashMap<String, MediaFolder> mergeFolders(ConcurrentHashMap<String, MediaFolder> target,
                                                                    ConcurrentHashMap<String, MediaFolder> page,
                                                                    int showMode) {
        ConcurrentHashMap<String, MediaFolder> merged = new ConcurrentHashMap<>();
        MediaFolder all = new MediaFolder(ALL_FOLDER_KEY, allFolderName(showMode), true);
        for (Map<String, MediaFolder> source : new Map[]{target, page}) {
            for (MediaFolder folder : source.values()) {
                if (folder.isAllFolder()) {
                    continue;
                }
                MediaFolder copy = merged.get(folder.getKey());
                if (copy == null) {
                    copy = new MediaFolder(folder.getKey(), folder.getName(), false);
                    merged.put(folder.getKey(), copy);
                }
                copy.getMediaFileList().addAll(folder.getMediaFileList());
                all.getMediaFileList().addAll(folder.getMediaFileList());
            }
        }
        if (!all.getMediaFileList().isEmpty()) {
            merged.put(ALL_FOLDER_KEY, all);
        }
        return merged;
    }

    private static String allFolderName(int showMode) {
        switch (showMode) {
            case GalleryMConfig.SHOW_IMAGE:
                return ResourceUtils.getString(R.string.mediapicker_all_images);
            case GalleryMConfig.SHOW_VIDEO:
                return ResourceUtils.getString(R.string.mediapicker_all_videos);
            default:
                return ResourceUtils.getString(R.string.mediapicker_all_media);
        }
    }

    private static boolean fits(String path, int showMode) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path.replace(' ', '_'));
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (mime == null) {
            // unknown extension: trust the MediaStore table it came from
            return true;
        }
        boolean image = mime.startsWith("image/");
        boolean video = mime.startsWith("video/");
        switch (showMode) {
            case GalleryMConfig.SHOW_IMAGE:
                return image;
            case GalleryMConfig.SHOW_VIDEO:
                return video;
            default:
                return image || video;
        }
    }
}

/*
 * Helpers for attendance photos. They build download URLs from a file id, a size type and the
 * server URL for a network id, create a temp file for a new photo, start a download, and find a
 * photo in a list by its local path. buildDownloadUrl resolves the server, and buildFileUrl joins
 * the fixed prefix, the id and the type's suffix.
 */
package com.galvonex.attendance.util;

import android.text.TextUtils;

import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.MediaFileUtils;


import config.AppConfig;

import db.BitmapUtils;
import downloader.DownloadCallback;
import db.ResourceUtils;

import java.io.File;
import java.util.List;

public class AttendImageUtils extends BitmapUtils {

    /**
     * small  小图
     */
    public static final String IMAGE_SIZE_SMALL_SUFFIX = "&thumbnail=";
    public static final String IMAGE_SIZE_MIDDLE_SUFFIX = "";
    public static final String IMAGE_SIZE_BIG_SUFFIX = "";
    public static final String IMAGE_SIZE_ORIGINAL_SUFFIX = "&original=";
    public static final String IMAGE_SIZE_BIG_SUFFIX_186 = "";
    public static final String IMAGE_SIZE_BIG_SUFFIX_280 = "";
    public static final String IMAGE_SIZE_BIG_SUFFIX_314 = "";
    public static final String IMAGE_SIZE_BIG_SUFFIX_360 = "";
    public static final String IMAGE_SIZE_BIG_SUFFIX_260 = "";
    public static final String IMAGE_SIZE_BIG_SUFFIX_282 = "";

    /**
     * 下载的图片类型
     */
    public enum SADownloadType {
        /**
         * Each type carries the text appended after the file id: THUMBNAIL adds the thumbnail
         * query parameter and ORIGINAL adds the original one.
         */
        ORIGINAL(IMAGE_SIZE_ORIGINAL_SUFFIX),
        BIG(IMAGE_SIZE_BIG_SUFFIX),
        THUMBNAIL(IMAGE_SIZE_SMALL_SUFFIX),
        W186(IMAGE_SIZE_BIG_SUFFIX_186),
        W260(IMAGE_SIZE_BIG_SUFFIX_260),
        W280(IMAGE_SIZE_BIG_SUFFIX_280),
        W282(IMAGE_SIZE_BIG_SUFFIX_282),
        W314(IMAGE_SIZE_BIG_SUFFIX_314),
        W360(IMAGE_SIZE_BIG_SUFFIX_360),
        NONE("");
        String mAppendStr;

        SADownloadType(String appendStr) {
            this.mAppendStr = appendStr;
        }

        public String getAppendStr() {
            return mAppendStr;
        }
    }

    /**
     * 拼接图片下载地址
     *
     * @return 图片下载地址
     */
    public static String buildDownloadUrl(String fid, SADownloadType type, String networkId) {
        // Example: a server URL S, fid abc and THUMBNAIL give
        // S/docrest/doc/user/downloadfile?fileId=abc&thumbnail= .
        return buildFileUrl(AppConfig.getServerUrl(networkId), fid, type);
    }

    /**
     * 组装图片路径，fid为空时返回null
     */
    private static String buildFileUrl(String url, String fid, SADownloadType sAdownloadType) {
        // Only a null fid returns null; the id is otherwise appended as is, without checks or URL
        // encoding.
        if (fid == null)
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append(getDownloadUrlPrefix(url));
        sb.append(fid);
        sb.append(sAdownloadType.getAppendStr());
        return sb.toString();
    }

    /**
     * 获取临时存放照片的文件对象
     *
     * @return 临时照片文件
     */
    public static File getTempFile() {
        String localFilesPath = FilePathUtils.getLocalFilesPath();
        // The File is only a path inside the local files directory; nothing is created on disk
        // here.
        String fileName = MediaFileUtils.generateFileName(null);
        return new File(localFilesPath, fileName);
    }

    /**
     * 下载图片
     *
     * @param photoId      图片id
     * @param downloadPath 保存的文件地址路径
     * @param callback     回调
     */
    public static String downloadImage(
            String photoId,
            String downloadPath,
            DownloadCallback callback) {
        return BitmapUtils.download(1080, photoId, downloadPath, "", null, callback);
    }

    /**
     * 查看图片索引。
     * 判空，匹配。
     * 此处目前只判断了本地路径是否相同。
     *
     * @param photos 照片列表集合
     * @return 图片索引
     */
    public static int indexOfPhoto(List<PhotoUrl> photos, PhotoUrl photo) {
        // A null photo, a photo with no local path, or an empty list gives -1 at once. Otherwise
        // the first equal path wins, e.g. paths [a, b, a] searched for a give 0.
        if (photo == null
                || TextUtils.isEmpty(photo.getLocalPath())
                || ResourceUtils.isEmpty(photos)) {
            return -1;
        }
        for (int i = 0; i < photos.size(); i++) {
            if (TextUtils.equals(photos.get(i).getLocalPath(), photo.getLocalPath())) {
                return i;
            }
        }
        return -1;
    }

    public static String getDownloadUrlPrefix(String url) {
        // url is joined as is, so a trailing slash on it leaves a double slash before docrest.
        return url + "/docrest/doc/user/downloadfile?fileId=";
    }


}

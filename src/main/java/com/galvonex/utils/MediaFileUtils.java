/*
 * Saves media into the shared Pictures folder and makes it visible to the system gallery.
 * getPicturesDir supplies the folder and the timestamped create*Name methods supply names;
 * getMediaSavePath joins the two by save type. copyToPictures copies a file there.
 * saveExifTimeAndScan then stamps the current time into its EXIF data and passes the path to
 * scanMediaFile, which registers it with the media scanner. Local-file lookup checks three app
 * directories in a fixed order.
 */
package com.galvonex.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.resources.StringRes3;
import db.ResourceUtils;
import db.ToastUtils;
import appcontext.AppContextHolder;
import base.AppDirs;
import permission.LocationPermissions;
import permission.PermissionUtils;
import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class MediaFileUtils {

    // Pictures子目录
    public static File getPicturesDir() {
        String appName = ResourceUtils.getAppName();
        // One package name is stored under a fixed folder name instead of its own.
        if (TextUtils.equals("com.melvenix.client", appName)) {
            appName = "CloudHub";
        }
        File picturesDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Pictures" + File.separator + appName);
        // mkdirs runs only when the folder is missing. Its result is only logged, so the returned
        // folder may still not exist if creation failed.
        if (!picturesDir.exists()) {
            Logger.info("CommonFile",
                    "Pictures sub dir has created:" + picturesDir.mkdirs());
        }
        return picturesDir;
    }

    /**
     * 在有读写sd卡运行的的Runnable.
     * 判断存储权限，有的话执行runnable，并return true 否则 return false
     *
     * @param context context
     * @param runnable runnable
     * @return boolean
     */
    public static boolean runWithStoragePermission(final Context context, final Runnable runnable) {
        if (PermissionUtils.hasPermission(context, LocationPermissions.STORAGE)) {
            if (runnable != null) {
                runnable.run();
            }
            return true;
        } else {
            ToastUtils.show(context, StringRes3.tip_no_storage_perm);
            return false;
        }
    }

    private static String formatExifDate(long timeMillis) {
        // Colon-separated date plus time is the layout EXIF date tags use. A new formatter is
        // built on each call, so concurrent callers share no formatter state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(timeMillis));
    }

    /**
     * 拷贝文件至公共目录
     *
     * @return destPath
     */
    public static String copyToPictures(String sourceFile, String destFileName) {
        // The folder is resolved, and created if needed, before any argument is checked, so even
        // calls that return null can create it.
        File destDir = getPicturesDir();
        if (TextUtils.isEmpty(destFileName)) {
            return null;
        }
        File dest = new File(destDir, destFileName);
        // Stays null for an empty or missing source or a failed copy, which is how callers see
        // failure.
        String destPath = null;
        boolean OK = false;
        if (TextUtils.isEmpty(sourceFile)) {
            OK = false;
        } else if (!new File(sourceFile).exists()) {
            OK = false;
        } else {
            try {
                // The false flag skips copying the source's modification time, so the copy carries
                // the time it was made.
                FileUtils.copyFile(new File(sourceFile), dest, false);
                destPath = dest.getAbsolutePath();
                OK = true;
            } catch (IOException e) {
                Logger.error(e.getMessage());
                return destPath;
            }
        }
        if (OK) {
            saveExifTimeAndScan(dest.getAbsolutePath());
        }
        return destPath;
    }

    /**
     * Checks the per-app video web-view path first, then the LocalFile subdirectory, then a
     * LocalFile folder directly under the base dir. The first file that exists is returned.
     */
    public static File findLocalFile(Context context, String fileName, String appId) {
        File futureStyle = new File(FilePathUtils.getExternalVideoWebViewPath(appId), fileName);
        if (futureStyle.exists()) {
            return futureStyle;
        }

        File currentStyle = getLocalFileInDir(context, fileName);
        if (currentStyle.exists()) {
            return currentStyle;
        }

        File oldStyleFoIOSYZJ = new File(AppDirs.getBaseDir(context), "LocalFile");
        if (oldStyleFoIOSYZJ.exists()) {
            File tmp = new File(oldStyleFoIOSYZJ, fileName);
            if (tmp.exists()) {
                return tmp;
            }
        }

        // When nothing is found, a File for the bare name is returned, relative to the working
        // directory, so callers must check exists themselves.
        return new File(fileName);
    }

    public static String createEditImageName(String format) {
        Date d = new Date(System.currentTimeMillis());
        // The quoted prefix is literal and the rest is the date and time down to milliseconds, so
        // two calls in the same millisecond give the same name. An empty format falls back to jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG_edit'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(d) + "." + (TextUtils.isEmpty(format) ? "jpg" : format);
    }

    public static String createExportImageName(String format) {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG_export'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(d) + "." + (TextUtils.isEmpty(format) ? "jpg" : format);
    }

    public static String createExportVideoName(String format) {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'VID_export'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(d) + "." + (TextUtils.isEmpty(format) ? "mp4" : format);
    }

    /** A new picture file name, e.g. "IMG_yyyyMMdd_HHmmssSSS.jpg" (jpg when format is empty). */
    public static String generateFileName(String format) {
        return createImageName(format);
    }

    public static String createImageName(String format) {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(d) + "." + (TextUtils.isEmpty(format) ? "jpg" : format);
    }

    public static String createVideoName(String format) {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'VIDEO'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(d) + "." + (TextUtils.isEmpty(format) ? "mp4" : format);
    }

    /**
     * Picks the name generator by save type. take_photo and any unlisted or null type both produce
     * an IMG_ name.
     */
    public static String getMediaSavePath(MediaSaveType type, String format) {
        String name;
        if (type == MediaSaveType.export_pic) {
            name = createExportImageName(format);
        } else if (type == MediaSaveType.export_video) {
            name = createExportVideoName(format);
        } else if (type == MediaSaveType.take_photo) {
            name = createImageName(format);
        } else if (type == MediaSaveType.edit_pic) {
            name = createEditImageName(format);
        } else if (type == MediaSaveType.record_video) {
            name = createVideoName(format);
        } else {
            name = createImageName(format);
        }
        File dir = getPicturesDir();
        return new File(dir, name).getAbsolutePath();
    }

    public static String getPicturesFilePath(String name) {
        File dir = getPicturesDir();
        return new File(dir, name).getAbsolutePath();
    }

    public static boolean hasReadStoragePermission() {
        // Before API 23 storage permissions are granted at install, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(
                ResourceUtils.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(
                ResourceUtils.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 扫描该文件到本地媒体库
     *
     * @param path 文件路径
     */
    public static void scanMediaFile(String path) {
        // Returns without scanning for an empty path or when write permission is missing.
        if (TextUtils.isEmpty(path) || !hasWriteStoragePermission()) {
            return;
        }
        // Up to API 28 a legacy scan broadcast is sent as well. MediaScannerConnection runs on
        // every version with no callback, so completion is not observed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Intent intentSend = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentSend.setData(
                    ImageUriUtils.getContentUri(AppContextHolder.getContext(), new File(path)));
            AppContextHolder.getContext().sendBroadcast(intentSend);
        }
        MediaScannerConnection.scanFile(
                AppContextHolder.getContext().getApplicationContext(), new String[]{path},
                null,
                null);
    }

    /**
     * 保存exif信息, 并扫描该文件到本地媒体库
     */
    public static void saveExifTimeAndScan(String destPath) {
        // The date tags get the current time, replacing whatever capture time the file had.
        try {
            ExifInterface exif = new ExifInterface(destPath);
            long time = System.currentTimeMillis();
            exif.setAttribute(ExifInterface.TAG_DATETIME, formatExifDate(time));
            // The original and digitized tags are only written from API 24 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, formatExifDate(time));
                exif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, formatExifDate(time));
            }
            exif.saveAttributes();
        } catch (Exception e) {
            // Any failure, such as a format ExifInterface cannot write, is only printed, so the
            // scan below still happens.
            e.printStackTrace();
        }
        scanMediaFile(destPath);
    }

    private static File getLocalFileInDir(Context context, String fileName) {
        File dir = AppDirs.getSubDir(context, "LocalFile");
        return new File(dir, fileName);
    }

    public static String getLocalFileDirPath(Context context) {
        File dir = AppDirs.getSubDir(context, "LocalFile");
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}

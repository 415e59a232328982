/*
 * Builds the app's storage folder paths, most of them scoped to the signed-in account under an
 * internal or external root from AppDirs. Two private helpers find the account folder. They try
 * openId then open_eid from Me.get(), then the same pair from AppPrefs, then the bare root, and
 * add an optional type folder such as image, video, audio or file. Public methods add local, msg,
 * webview or download levels, usually create the folder with mkdirs, and return the absolute path
 * ending in a separator. Cache-based getters create their folder only when their flag is true, and
 * every deprecated one passes false.
 */
package com.galvonex.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.Me;

import appcontext.AppContextHolder;
import base.AppDirs;
import prefs.AppPrefs;

import java.io.File;

public class FilePathUtils {

    // localPath=/storage/emulated/0/Android/data/<包名>/yzj/<openID>/<openeid>/video/webview/<appId>/
    public static String getExternalVideoWebViewPath(String appId) {
        // An empty appId falls back to a shared "unknown" folder, as in the other webview getters;
        // the video folder itself is already created by the external user-dir helper.
        File dir = new File(
                new File(ExternalUserDirs.getExternalUserDir("video"), "webview"),
                TextUtils.isEmpty(appId) ? "unknown" : appId);
        ensureDirExists(dir);
        return appendSeparator(dir.getAbsolutePath());
    }

    // <外部存储>/Android/data/<包名>
    public static File getExternalAppDataDir() {
        // Built from Environment.getExternalStorageDirectory plus Android/data and the package
        // name; nothing is created and no separator is added.
        File path = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        return new File(path, AppContextHolder.getContext().getPackageName());
    }

    // localPath=/storage/emulated/0/Android/data/<包名>/yzj/<openID>/<openeid>/file/download/
    public static String getExternalDownloadPath() {
        // Only the download level is created here, since getExternalUserDir has already made the
        // file folder.
        File existPath = new File(
                ExternalUserDirs.getExternalUserDir("file"),
                "download");
        ensureDirExists(existPath);
        return appendSeparator(existPath.getAbsolutePath());
    }

    /**
     * Goes through AppDirs.getAppDir with just a name, so no account folders are added, unlike the
     * user-dir helpers.
     */
    public static String getVoiceMeetingRecordPath() {
        File record = AppDirs.getAppDir(AppContextHolder.getContext(), "voiceMeetingRecord");
        ensureDirExists(record);
        return appendSeparator(record.getAbsolutePath());
    }

    // ---------- inner helpers ----------
    private static void ensureDirExists(File dir) {
        // mkdirs also creates missing parents; its result is not checked, so callers still get the
        // path if creation fails.
        if (!dir.exists()) dir.mkdirs();
    }

    private static String appendSeparator(String path) {
        // Null or empty input returns null rather than a lone separator; otherwise exactly one
        // trailing separator is kept, e.g. "/x" and "/x/" both give "/x/".
        if (TextUtils.isEmpty(path)) return null;
        String sep = File.separator;
        return path.endsWith(sep) ? path : path + sep;
    }

    // 内部私有路径
    // localPath=/data/data/<包名>/files/yzj/<openID>/<openeid>/audio/local/msg/
    public static String getInternalAudioMsgPath() {
        // Levels nest under the account's audio folder; mkdirs on msg creates local as well.
        File audio = InternalUserDirs.getInternalUserPath("audio");
        File local = new File(audio, "local");
        File msg = new File(local, "msg");
        ensureDirExists(msg);
        return appendSeparator(msg.getAbsolutePath());
    }

    // /data/data/<包名>/files/yzj/<openID>/<openeid>/image/local/ (temporary photos)
    public static String getLocalFilesPath() {
        // One level below image; getInternalImageMsgPath adds msg under this same folder.
        File local = new File(InternalUserDirs.getInternalUserPath("image"), "local");
        ensureDirExists(local);
        return appendSeparator(local.getAbsolutePath());
    }

    // /data/data/<包名>/files/yzj/<openID>/<openeid>/image/local/msg/
    public static String getInternalImageMsgPath() {
        File img = InternalUserDirs.getInternalUserPath("image");
        File local = new File(img, "local");
        File msg = new File(local, "msg");
        ensureDirExists(msg);
        return appendSeparator(msg.getAbsolutePath());
    }

    // localPath=/storage/emulated/0/Android/data/<包名>/yzj/<openID>/<openeid>/image/local/msg/", 外部图片缓存
    public static String getExternalImageMsgPath() {
        // Same layout as getInternalImageMsgPath; the two differ only in which AppDirs root the
        // helper starts from.
        File img = ExternalUserDirs.getExternalUserDir("image");
        File local = new File(img, "local");
        File msg = new File(local, "msg");
        ensureDirExists(msg);
        return appendSeparator(msg.getAbsolutePath());
    }

    // localPath=/data/data/<packageName>/files/yzj/<openID>/<openeid>/video/local/msg/
    public static String getInternalVideoMsgPath() {
        // Same local/msg layout as the image and audio message folders, under the account's video
        // folder.
        File video = InternalUserDirs.getInternalUserPath("video");
        File local = new File(video, "local");
        File msg = new File(local, "msg");
        ensureDirExists(msg);
        return appendSeparator(msg.getAbsolutePath());
    }

    // localPath=/storage/emulated/0/Android/data/<包名>/yzj/<openID>/<openeid>/video/local/msg/", 外部视频缓存
    public static String getExternalVideoMsgPath() {
        File video = ExternalUserDirs.getExternalUserDir("video");
        File local = new File(video, "local");
        File msg = new File(local, "msg");
        ensureDirExists(msg);
        return appendSeparator(msg.getAbsolutePath());
    }

    // localPath=/storage/emulated/0/Android/data/<包名>/yzj/<openID>/<openeid>/image/local/.checkin/"
    public static String getExternalCheckinPath() {
        // The folder name starts with a dot and sits beside msg under the external image/local
        // parent.
        File img = ExternalUserDirs.getExternalUserDir("image");
        File local = new File(img, "local");
        File checkin = new File(local, ".checkin");
        ensureDirExists(checkin);
        return appendSeparator(checkin.getAbsolutePath());
    }

    // 内部文件
    // localPath=/data/data/<包名>/files/yzj/<openID>/<openeid>/file/local/
    public static String getInternalLocalFilePath() {
        // Also returned by getSecondaryFileDir, the second place where downloaded files are looked
        // up.
        File fileRoot = InternalUserDirs.getInternalUserPath("file");
        File local = new File(fileRoot, "local");
        ensureDirExists(local);
        return appendSeparator(local.getAbsolutePath());
    }

    // localPath=/storage/emulated/0/Android/data/<包名>/yzj/<openID>/<openeid>/image/local/"
    public static String getExternalImageLocalPath() {
        // Parent of both msg and .checkin on the external side.
        File img = ExternalUserDirs.getExternalUserDir("image");
        File local = new File(img, "local");
        ensureDirExists(local);
        return appendSeparator(local.getAbsolutePath());
    }

    // localPath=/storage/emulated/0/Android/data/<包名>/yzj/<openID>/<openeid>/video/local/"
    public static String getExternalVideoLocalPath() {
        // Also returned by getVideoDir.
        File video = ExternalUserDirs.getExternalUserDir("video");
        File local = new File(video, "local");
        ensureDirExists(local);
        return appendSeparator(local.getAbsolutePath());
    }

    // localPath=/data/data/<包名>/files/yzj/<openID>/<openeid>/audio/webview/<appId>/
    public static String getInternalAudioWebViewPath(String appId) {
        // Each appId gets its own folder under webview, and empty ids share "unknown".
        File audio = InternalUserDirs.getInternalUserPath("audio");
        File webview = new File(audio, "webview");
        File app = new File(webview, TextUtils.isEmpty(appId) ? "unknown" : appId);
        ensureDirExists(app);
        return appendSeparator(app.getAbsolutePath());
    }

    // localPath=/storage/emulated/0/Android/data/<包名>/yzj/<openID>/<openeid>/audio/webview/<appId>/
    public static String getExternalAudioWebViewPath(String appId) {
        File audio = ExternalUserDirs.getExternalUserDir("audio");
        File webview = new File(audio, "webview");
        File app = new File(webview, TextUtils.isEmpty(appId) ? "unknown" : appId);
        ensureDirExists(app);
        return appendSeparator(app.getAbsolutePath());
    }

    // localPath=/data/data/<包名>/files/yzj/<openID>/<openeid>/image/webview/<appId>/"
    public static String getInternalImageWebViewPath(String appId) {
        File image = InternalUserDirs.getInternalUserPath("image");
        File webview = new File(image, "webview");
        File app = new File(webview, TextUtils.isEmpty(appId) ? "unknown" : appId);
        ensureDirExists(app);
        return appendSeparator(app.getAbsolutePath());
    }

    // localPath=/storage/emulated/0/Android/data/<包名>/yzj/<openID>/<openeid>/image/webview/<appId>/"
    public static String getExternalImageWebViewPath(String appId) {
        // The webview getters differ only in media type and root; each creates the appId folder
        // before returning.
        File image = ExternalUserDirs.getExternalUserDir("image");
        File webview = new File(image, "webview");
        File app = new File(webview, TextUtils.isEmpty(appId) ? "unknown" : appId);
        ensureDirExists(app);
        return appendSeparator(app.getAbsolutePath());
    }

    // localPath=/data/data/<包名>/files/yzj/<openID>/<openeid>/video/webview/<appId>/"
    public static String getInternalVideoWebViewPath(String appId) {
        File video = InternalUserDirs.getInternalUserPath("video");
        File webview = new File(video, "webview");
        File app = new File(webview, TextUtils.isEmpty(appId) ? "unknown" : appId);
        ensureDirExists(app);
        return appendSeparator(app.getAbsolutePath());
    }

    /**
     * No ensureDirExists call here; whether the folder exists depends on the true flag handed to
     * AppDirs.getSubDir.
     */
    public static String getMiniAppPath() {
        File app = AppDirs.getSubDir(AppContextHolder.getContext(), "miniapp", true);
        return appendSeparator(app.getAbsolutePath());
    }

    // localPath=/data/data/<包名>/cache/Attachment/
    @Deprecated
    public static String getAttachmentPath() {
        // The false flag means Attachment is not created by this class, so callers may get a path
        // that does not exist yet.
        File cacheSub = InternalUserDirs.getInternalCacheDir("Attachment", false);
        return appendSeparator(cacheSub.getAbsolutePath());
    }

    //  localPath=/data/data/<包名>/cache/WebViewImageCache/
    @Deprecated
    public static String getWebViewImageCachePath() {
        File cacheSub = InternalUserDirs.getInternalCacheDir("WebViewImageCache", false);
        return appendSeparator(cacheSub.getAbsolutePath());
    }

    // localPath=/data/data/<包名>/cache/Images/
    @Deprecated
    public static String getImagesPath() {
        File cacheSub = InternalUserDirs.getInternalCacheDir("Images", false);
        return appendSeparator(cacheSub.getAbsolutePath());
    }

    /**
     * Cache folder named kd_emp; like the other deprecated getters, it returns the path without
     * creating it.
     */
    @Deprecated
    public static String getEmployeePath() {
        File employeeSub = InternalUserDirs.getInternalCacheDir("kd_emp", false);
        return appendSeparator(employeeSub.getAbsolutePath());
    }

    /**
     * Resolved through AppDirs.getSubDir with a false flag, not through the account-scoped
     * external helper, so no account folders are added.
     */
    @Deprecated
    public static String getExternalLocalFilePath() {
        File localSub = AppDirs.getSubDir(AppContextHolder.getContext(), "LocalFile", false);
        return appendSeparator(localSub.getAbsolutePath());
    }

    /**
     * Same LocalFile name as getExternalLocalFilePath, but under the internal cache directory.
     */
    @Deprecated
    public static String getInternalLocalFilePathLegacy() {
        File localSub = InternalUserDirs.getInternalCacheDir("LocalFile", false);
        return appendSeparator(localSub.getAbsolutePath());
    }

    // localPath=/data/data/<包名>/cache/media/
    @Deprecated
    public static String getMediaPath() {
        File mediaSub = InternalUserDirs.getInternalCacheDir("media", false);
        return appendSeparator(mediaSub.getAbsolutePath());
    }

    // localPath=/data/data/<包名>/cache/videoCompress/
    @Deprecated
    public static String getVideoCompressPath() {
        File compressSub = InternalUserDirs.getInternalCacheDir("videoCompress", false);
        return appendSeparator(compressSub.getAbsolutePath());
    }

    /**
     * Uses AppDirs.getSubCacheDir rather than getCacheDir and always creates the folder; unlike
     * its neighbours, it is package-private.
     */
    static String getInternalCacheSubPath(String path) {
        File sub = InternalUserDirs.getInternalCacheSubDir(path, true);
        return appendSeparator(sub.getAbsolutePath());
    }

    // localPath=/data/data/<包名>/cache/updateApp/
    public static String getUpdateAppPath() {
        // Passes true, so updateApp is created before the path is returned.
        File updateSub = InternalUserDirs.getInternalCacheDir("updateApp", true);
        return appendSeparator(updateSub.getAbsolutePath());
    }

    // localPath=/data/data/<包名>/files/yzj/<openID>/<openeid>/
    public static String getInternalRootPath() {
        // A null sub stops the helper from adding a type folder, so this is the account folder
        // itself.
        return appendSeparator(InternalUserDirs.getInternalUserPath(null).getAbsolutePath());
    }

    // localPath=/storage/emulated/0/Android/data/<包名>/yzj/<openID>/<openeid>/
    public static String getExternalRootPath() {
        return appendSeparator(ExternalUserDirs.getExternalUserDir(null).getAbsolutePath());
    }


    // lightapp 目录下的 database
    public static String getLightAppDatabasePath() {
        // getLightAppPath has no trailing separator, so one is added before "database"; the result
        // has none and that folder is not created here.
        return appendSeparator(getLightAppPath()) + "database";
    }

    // ========= LightApp 和 广告 路径理清 ==========

    // localPath=/data/data/<包名>/files/yzj/<openID>/<openeid>/lightapp/
    public static String getLightAppPath() {
        // Returned without a trailing separator, unlike most getters here; the lightapp folder is
        // created by the helper.
        File f = InternalUserDirs.getInternalUserPath("lightapp");
        return f.getAbsolutePath();
    }

    // localPath=/data/data/<包名>/cache/ads/
    public static String getAdsPath() {
        File adsSub = InternalUserDirs.getInternalCacheDir("ads", true);
        return appendSeparator(adsSub.getAbsolutePath());
    }

    // localPath=/data/data/<包名>/files/yzj/<openID>/<openeid>/WebViewImageCache/
    public static String getInternalWebViewImageCachePath() {
        // Account-scoped, unlike the deprecated getWebViewImageCachePath, which sits in the cache
        // directory without account folders.
        return appendSeparator(
                InternalUserDirs.getInternalUserPath("WebViewImageCache").getAbsolutePath()
        );
    }

    /**
     * Delegates to FileNameHelper.buildFileName; this method itself creates no folder.
     */
    public static String getKdFilePath(boolean isInternal, String fileId, KdFileInfo fileInfo) {
        return FileNameHelper.buildFileName(isInternal, fileId, fileInfo);
    }

    /**
     * Uses FileNameHelper.buildTempFileName with the same inputs that getKdFilePath passes to
     * buildFileName.
     */
    public static String getKdFileLocalPath(boolean isInternal, String fileId, KdFileInfo fileInfo) {
        return FileNameHelper.buildTempFileName(isInternal, fileId, fileInfo);
    }

    // localPath=/data/data/<包名>/files/yzj/<openID>/<openeid>/image/
    public static String getInternalImagePath() {
        return appendSeparator(InternalUserDirs.getInternalUserPath("image").getAbsolutePath());
    }

    // localPath=/data/data/<包名>/cache/glide/
    public static String getGlidePath() {
        // Not created here, since the flag is false.
        File glideSub = InternalUserDirs.getInternalCacheDir("glide", false);
        return appendSeparator(glideSub.getAbsolutePath());
    }

    public static String getHomeMenuPath() {
        File homeMenu = AppDirs.getSubDir(AppContextHolder.getContext(), "homeMenu", false);
        return appendSeparator(homeMenu.getAbsolutePath());
    }

    // localPath=/data/data/<包名>
    public static File getDataDataPackageDir() {
        // Built from a fixed /data/data/ prefix plus the package name rather than from Context
        // folder calls, and not created.
        return new File("/data/data/", AppContextHolder.getContext().getPackageName());
    }

    // localPath=/data/data/<包名>
    public static String getDataDataPackagePathValue() {
        return appendSeparator(getDataDataPackageDir().getAbsolutePath());
    }

    /**
     * The extension of the path's file name without the dot, e.g. "jpg" for "/a/b.c/p.jpg"; empty
     * when the name has none.
     */
    public static String getExtension(String path) {
        // Only the last path segment is examined, so dots in folder names are ignored;
        // "/x/.nomedia" gives "nomedia" and "/x/a." gives an empty string.
        if (TextUtils.isEmpty(path)) return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    // localPath=/storage/emulated/0/Android/data/<包名>/yzj/<openID>/<openeid>/file/download/<fileId>/
    public static String getFileDirById(String fileId) {
        // Builds on getExternalDownloadPath, which File joins even with its trailing separator; an
        // empty fileId lands in "unknown".
        File dir = new File(getExternalDownloadPath(), TextUtils.isEmpty(fileId) ? "unknown" : fileId);
        ensureDirExists(dir);
        return appendSeparator(dir.getAbsolutePath());
    }

    // Where a light app's own files (screenshots, ...) are kept: its folder among the downloads,
    // which is where its local ids are looked up first.
    public static String getSaveDir(String appId) {
        // The app id is used as the folder name, in the same layout as the per-file download
        // folders.
        return getFileDirById(appId);
    }

    // Where downloaded files are looked up first: the user's download folder.
    public static String getPrimaryFileDir() {
        return getExternalDownloadPath();
    }

    // Where they are looked up next: the user's internal local-file folder.
    public static String getSecondaryFileDir() {
        return getInternalLocalFilePath();
    }

    // =============== 内部私有工具类 ===============
    private static class ExternalUserDirs {
        private static File getExternalUserDir(String sub) {
            Me me = Me.get();
            // Both preference values are read even when the first branch wins; they are used only
            // as the fallback.
            String openId = AppPrefs.getInstance().getString("xt_openId");
            String eid = AppPrefs.getInstance().getString("open_eid");

            File base;
            // Both fields must be non-empty; e.g. openId "u1", open_eid "e2" and sub "image" give
            // <external root>/u1/e2/image. If either field is empty, the prefs pair is tried, and
            // if that is incomplete too, the type folder sits directly under the root.
            if (me != null && !TextUtils.isEmpty(me.openId) && !TextUtils.isEmpty(me.open_eid)) {
                base = new File(new File(AppDirs.getExternalRootDir(AppContextHolder.getContext()), me.openId), me.open_eid);
            } else if (!TextUtils.isEmpty(eid) && !TextUtils.isEmpty(openId)) {
                base = new File(new File(AppDirs.getExternalRootDir(AppContextHolder.getContext()), openId), eid);
            } else {
                base = AppDirs.getExternalRootDir(AppContextHolder.getContext());
            }
            if (!TextUtils.isEmpty(sub)) {
                base = new File(base, sub);
            }
            // Every call creates the account and type folders, so callers only create the levels
            // below them.
            ensureDirExists(base);
            return base;
        }
    }

    // 内部私有工具类
    private static class InternalUserDirs {

        /**
         * The flag is also passed to AppDirs.getCacheDir, and the subfolder is made only when it
         * is true.
         */
        private static File getInternalCacheDir(String subPath, boolean crateDir) {
            File cache = AppDirs.getCacheDir(AppContextHolder.getContext(), crateDir);
            File dir = new File(cache, subPath);
            if (crateDir) {
                ensureDirExists(dir);
            }
            return dir;
        }

        private static File getInternalCacheSubDir(String subPath, boolean createDir) {
            File cache = AppDirs.getSubCacheDir(AppContextHolder.getContext(), createDir);
            File dir = new File(cache, subPath);
            if (createDir) {
                ensureDirExists(dir);
            }
            return dir;
        }

        /**
         * Same order of identifier sources as ExternalUserDirs, but rooted at
         * AppDirs.getInternalRootDir.
         */
        private static File getInternalUserPath(String sub) {
            Me me = Me.get();
            String openId = AppPrefs.getInstance().getString("xt_openId");
            String eid = AppPrefs.getInstance().getString("open_eid");

            File base;
            if (me != null && !TextUtils.isEmpty(me.openId) && !TextUtils.isEmpty(me.open_eid)) {
                base = new File(new File(AppDirs.getInternalRootDir(AppContextHolder.getContext()), me.openId), me.open_eid);
            } else if (!TextUtils.isEmpty(eid) && !TextUtils.isEmpty(openId)) {
                base = new File(new File(AppDirs.getInternalRootDir(AppContextHolder.getContext()), openId), eid);
            } else {
                base = AppDirs.getInternalRootDir(AppContextHolder.getContext());
            }

            if (!TextUtils.isEmpty(sub)) {
                base = new File(base, sub);
            }
            ensureDirExists(base);
            return base;
        }

    }

    // 视频保存目录：<外部存储>/Android/data/<包名>/yzj/<openID>/<openeid>/video/local/
    public static String getVideoDir() {
        return getExternalVideoLocalPath();
    }

    // 文件下载目录：<外部存储>/Android/data/<包名>/yzj/<openID>/<openeid>/file/download/
    public static String getFileDir() {
        return getExternalDownloadPath();
    }

    // 文件在 dir 下的保存路径：dir + 文件名
    public static String getSavePath(Context context, String dir, KdFileInfo fileInfo) {
        // The context argument is not used; dir gets a trailing separator unless it already has
        // one, then the name from fileInfo is appended.
        return appendSeparator(dir) + fileInfo.getFileName();
    }

    // 图片缓存目录：/data/data/<包名>/cache/Images/
    public static String getImageCacheDir() {
        // Delegates to the deprecated images getter, so the folder is not created here.
        return getImagesPath();
    }

    // localPath=/storage/emulated/0/Android/data/<包名>/yzj/<openID>/<openeid>/image/camera/, 拍照图片
    public static String getCameraDir() {
        // Sibling of local under the account's external image folder; getPhotoDir returns the same
        // path.
        File img = ExternalUserDirs.getExternalUserDir("image");
        File camera = new File(img, "camera");
        ensureDirExists(camera);
        return appendSeparator(camera.getAbsolutePath());
    }

    /** The directory camera photos are taken into (the camera directory). */
    public static String getPhotoDir() {
        return getCameraDir();
    }
}

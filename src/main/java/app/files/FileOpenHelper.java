/*
 * Opens, previews and shares locally cached files by building Android intents and sending them to
 * an in-app previewer, a fixed office-suite activity, or an app picked from those that resolve the
 * intent. The open and share flows get the cached path from FileCacheManager and ask
 * PackageManager for matching activities, leaving this app out when opening. They then start the
 * single match, start a remembered default for the file extension, or show
 * FileIntentChooserDialog. Those defaults live in PrefsManager under two fixed keys, one map for
 * open and one for share, which the setters, getters and clearDefaultApps all share.
 */
package app.files;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.filemanager.bean.FEComponent;
import com.galvonex.filemanager.bean.FOperateCfg;
import com.galvonex.filemanager.bean.FileIntentMetaData;
import com.galvonex.filemanager.bean.FileOpenDefAtt;
import com.galvonex.filemanager.bean.FileShareDefAtt;
import com.galvonex.filemanager.ui.activity.LocalFilePreviewUI;
import com.galvonex.filemanager.ui.dialog.FileIntentChooserDialog;
import com.galvonex.utils.YZJFileType;
import com.galvonex.utils.ImageUriUtils;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.FileTypeMapper;
import com.galvonex.utils.dialog.DialogUtils;

import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import dm.FileCacheManager;

import ij.AppNameResolver;
import appcontext.AppContextHolder;
import ij.FileUtils;

import app.filepicker.MimeTypeUtils;
import app.team.settings.PrefsManager;
import logging.Logger;
import res.RString;

import java.io.File;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 文件打开、分享与预览相关的工具方法
 */
public class FileOpenHelper {

    /**
     * Log tag for the per-candidate lines written just before the chooser dialog is shown.
     */
    private static final String logTag = "b";

    /**
     * 是否是可解码的图片
     *
     * @param filePath 文件路径
     */
    public static boolean isDecodableImage(String filePath) {

        // inJustDecodeBounds makes BitmapFactory read only the header and allocate no pixels, so
        // this check is cheap even for large images.
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);

        // On a failed decode outWidth and outHeight stay at -1, so a missing or non-image file
        // returns false.
        return opts.outWidth > 0 && opts.outHeight > 0;
    }

    /**
     * 判断一个文件是否属于WPS可打开的文档类型.
     */
    private static boolean isDocumentFile(File file) {
        // A file with no extension is never treated as a document, so it is rejected before the
        // office-suite lookup.
        String ext = FileUtils.getFileExtension(file);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        // Lower-casing lets "DOCX" or "Pdf" match the all-lowercase whitelist below.
        ext = ext.toLowerCase();
        //wps
        if (ext.equals("doc") || ext.equals("docx") ||
                ext.equals("wps") || ext.equals("dot") || ext.equals("wpt") ||
                ext.equals("xls") || ext.equals("xlsx") || ext.equals("et") ||
                ext.equals("ppt") || ext.equals("pptx") || ext.equals("dps") ||
                ext.equals("txt") ||
                ext.equals("pdf") ||
                ext.equals("csv")) {
            return true;
        }
        return false;
    }

    public static String formatPercent(float ratio) {
        // The percent formatter multiplies by 100, so a ratio of 0.1234f formats as "12.3%", with
        // separators and sign placement taken from the default locale.
        final NumberFormat formatter = NumberFormat.getPercentInstance();
        formatter.setMaximumFractionDigits(1);
        // With at most 4 integer digits, DecimalFormat drops the high-order digits of larger
        // values, so a ratio of 123.45 shows as "2345.0%".
        formatter.setMaximumIntegerDigits(4);
        formatter.setMinimumFractionDigits(1);
        formatter.setMinimumIntegerDigits(1);
        return formatter.format(ratio);
    }

    public static void startIntentSafely(final Context context, final Intent intent) {
        // Resolution uses the application context's PackageManager, so the result does not depend
        // on which Context the caller passes.
        final PackageManager pm = AppContextHolder.getContext().getPackageManager();
        final ComponentName component = pm != null ? intent.resolveActivity(pm) : null;
        // No activity can handle the intent, so the user gets the unsupported toast and nothing is
        // started.
        if (component == null) {
            ToastUtils.showToast(RString.fm_file_open_unsupported);
            return;
        }
        // A resolution back to this app is never started here. When the context is a live
        // Activity, a confirm dialog offers to open this app's system settings page. With any
        // other context the call does nothing, silently.
        final boolean isMyself = TextUtils.equals(AppContextHolder.getContext().getPackageName(), component.getPackageName());
        // 目标为本应用自身，需要清除默认设置
        if (isMyself) {
            if(context instanceof Activity && !DialogUtils.isActivityInvalid((Activity) context)) {
                final Activity ac = (Activity) context;
                final String content = ResourceUtils.getString(RString.fm_file_need_clear_default);
                final String buttonNeg = ResourceUtils.getString(android.R.string.cancel);
                final String buttonPos = ResourceUtils.getString(RString.common_util_permission_confirm);

                DialogUtils.showConfirmDialog(ac, ResourceUtils.getString(RString.fm_tip), content, buttonNeg, null, buttonPos, v -> onClearDefaultClicked(ac, v));
            }
        } else {
            // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on the intent;
            // getIntentChoices adds it for such contexts.
            context.startActivity(intent);
        }
    }

    /**
     * Any exception, whether from path lookup, preview or the chooser, ends as the generic
     * open-error toast. isFileDownIntent is only passed through to the preview screen.
     */
    public static void openFile(Context context, KdFileInfo fileinfo, boolean isFileDownIntent) {
        try {
            final String localPath = FileCacheManager.getLocalPath(fileinfo);

            if (FileUtils.isFileExists(localPath)) {
                //本地文件已经存在
                openLocalFile(context, localPath, fileinfo, isFileDownIntent);
            } else {
                //本地文件不存在
                ToastUtils.showContextToast(context, RString.fm_file_not_exist);
            }
        } catch (Exception e) {
            ToastUtils.showContextToast(context, RString.fm_open_file_error);
        }
    }

    public static void openOrShareFile(final Context context, final KdFileInfo fileInfo, final boolean isShareOp) {
        try {
            final String localPath = FileCacheManager.getLocalPath(fileInfo);
            // Both branches return quietly when the context is not a FragmentActivity, because the
            // chooser flows act only inside one.
            if (isShareOp) {
                shareFileWithChooser(context, localPath);
            } else {
                openFileWithChooser(context, localPath);
            }
        } catch (Exception e) {
            // A failed share is swallowed with no toast; only a failed open tells the user.
            if (!isShareOp) {
                ToastUtils.showContextToast(context, RString.fm_open_file_error);
            }
        }
    }

    /**
     * 预览公文文件
     *
     * @param context  context
     * @param fileInfo 要预览的公文文件
     */
    public static void previewDocumentFile(Context context, KdFileInfo fileInfo) {
        try {
            // The checks run in a fixed order: the file must exist, its extension must be on the
            // document whitelist, and an office-suite package must accept it. Each check has its
            // own toast.
            final String localPath = FileCacheManager.getLocalPath(fileInfo);
            final File target = new File(localPath);
            if (!target.exists()) {
                ToastUtils.showContextToast(context, RString.fm_file_not_exist);
                return;
            }

            if (!isDocumentFile(target)) {
                ToastUtils.showContextToast(context, RString.fm_file_preview_unsupported);
                return;
            }

            // 尝试使用WPS Office打开
            if (!openWithWps(context, target)) {
                ToastUtils.showContextToast(context, RString.fm_open_file_error);
            }
        } catch (Exception e) {
            ToastUtils.showContextToast(context, RString.fm_open_file_error);
        }
    }


    /**
     * Both package and class name are required; otherwise nothing is started. Pinning the
     * component skips the system chooser. The call still goes through startIntentSafely, so a
     * target inside this app triggers the clear-default prompt. An exception while opening shows
     * the open error toast; one while sharing is swallowed.
     */
    public static void startChosenIntent(final Context context, final FileIntentMetaData data) {
        if (data != null) {
            final Intent intent = data.getIntent();
            if (intent != null) {
                try {
                    if (data.getPkgName() != null && data.getClsName() != null) {
                        intent.setPackage(data.getPkgName());
                        intent.setClassName(data.getPkgName(), data.getClsName());
                        startIntentSafely(context, intent);
                    }
                } catch (Exception ex) {
                    if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                        ToastUtils.showContextToast(context, RString.fm_open_file_error);
                    }
                }
            }
        }
    }

    /**
     * Goes through the chooser flow, so a context that is not a FragmentActivity opens nothing and
     * shows no toast.
     */
    public static void openFileByPath(Context context, String path) {
        try {
            openFileWithChooser(context, path);
        } catch (Exception e) {
            ToastUtils.showContextToast(context, RString.fm_open_file_error);
        }
    }

    /**
     * Reads, changes and writes back the whole open-default object. An empty type or null
     * component is ignored, and an existing entry for the type is replaced. The chooser looks
     * defaults up by the extension from FileUtils.getPathExtension, so fileType must use that
     * exact form to be found.
     */
    public static void setDefaultOpenApp(String fileType, FEComponent comp) {
        if (StringUtils.isEmpty(fileType) || comp == null) {
            return;
        }

        FileOpenDefAtt attrs = PrefsManager.getInstance().getObject("biz_file_manager_default_app_open_file", FileOpenDefAtt.class);
        if (attrs == null) {
            attrs = new FileOpenDefAtt();
        }
        if (attrs.getSettingMap() == null) {
            attrs.setSettingMap(new HashMap<>());
        }
        attrs.getSettingMap().put(fileType, comp);
        PrefsManager.getInstance().putObject("biz_file_manager_default_app_open_file", attrs);
    }

    /**
     * Same pattern as setDefaultOpenApp but stored under the share key, which hasDefaultOpenApp
     * never reads.
     */
    public static void setDefaultShareApp(String fileType, FEComponent comp) {
        if (StringUtils.isEmpty(fileType) || comp == null) {
            return;
        }

        FileShareDefAtt attrs = PrefsManager.getInstance().getObject("biz_file_manager_default_app_share_file", FileShareDefAtt.class);
        if (attrs == null) {
            attrs = new FileShareDefAtt();
        }
        if (attrs.getSettingMap() == null) {
            attrs.setSettingMap(new HashMap<>());
        }
        attrs.getSettingMap().put(fileType, comp);
        PrefsManager.getInstance().putObject("biz_file_manager_default_app_share_file", attrs);
    }

    public static String getExistingLocalPath(KdFileInfo kdfile) {
        final String fullPath = FileCacheManager.getLocalPath(kdfile);
        File fullFile = new File(fullPath);
        // Returns null rather than the path when the cache file is absent, so callers can test for
        // null instead of checking the file again.
        if (fullFile.exists()) {
            return fullPath;
        }
        return null;
    }

    // 判断文件是否不属于当前用户，没有归属信息时也视为不属于
    public static boolean isNotOwnedByMe(KdFileInfo kdfile) {
        // A file that carries an owner id counts as owned only when that id equals the signed-in
        // user's id from Me.get().
        if (null != kdfile
                && !TextUtils.isEmpty(kdfile.getOwnerId())) {
            return !TextUtils.equals(kdfile.getOwnerId(), Me.get().getUserId());
        } else {
            return true;
        }
    }

    /**
     * Positive-button handler of the clear-default dialog built in startIntentSafely.
     */
    private static void onClearDefaultClicked(final Activity activity, View view) {
        openAppSettings(activity);
    }

    public static void openLocalFile(Context context, String localPath, KdFileInfo fileinfo, boolean isFileDownIntent) {

        // 支持内部预览时直接预览，否则用外部应用打开
        final String fileExt = FileUtils.getPathExtension(localPath);
        // fileinfo is dereferenced for its display name only on the preview branch, so a null
        // fileinfo fails only for previewable types.
        if (FilePreviewSupport.isPreviewSupported(context, fileExt)) {
            previewLocalFile(context, localPath, fileinfo.getFileName(), fileExt, fileinfo, isFileDownIntent);
        } else {
            openFileByPath(context, localPath);
        }
    }

    private static boolean openWithWps(Context context, File file) {
        // 打开文件操作
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putBoolean("HomeKeyDown", true);          //是否启用Home键监听广播
        bundle.putBoolean("BackKeyDown", true);         //是否启用Back键监听广播
        bundle.putBoolean("SendSaveBroad", true);     // 当后台保存时候，是否发送保存广播
        bundle.putString("ThirdPackage", context.getPackageName());  //第三方应用包名
        bundle.putString("SavePath", FilePathUtils.getExternalDownloadPath());
        // NEW_TASK lets this start from any Context, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的Action属性

        intent.setAction(Intent.ACTION_VIEW);
        // 依次查找已安装的WPS版本
        if (isPackageInstalled(context, "cn.wps.moffice_ent")) {
            intent.setClassName("cn.wps.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "cn.wps.moffice")) {
            intent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "cn.wps.moffice_eng")) {
            intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "com.kingsoft.moffice_ent")) {
            intent.setClassName("com.kingsoft.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "com.kingsoft.moffice_pro")) {
            intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "com.kingsoft.moffice_pro_hw")) {
            intent.setClassName("com.kingsoft.moffice_pro_hw", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else {
            return false;
        }
        // 跳转到wps系列
        if (file != null && file.exists()) {
            // The content Uri from ImageUriUtils is readable by the target only because of the
            // read-grant flag added next.
            Uri uri = ImageUriUtils.toUri(file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 设置intent的data属性
            intent.setData(uri);
            intent.putExtras(bundle);

            // 跳转
            boolean result = true;
            // Only ActivityNotFoundException is caught here; any other failure reaches the
            // caller's catch and shows the open-error toast there.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            Logger.log("sort", "第三方打开wps");
            return result;

        } else {
            return false;
        }

    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, which is mapped to
     * false. Null or empty names are rejected without a lookup.
     */
    private static boolean isPackageInstalled(Context context, String packagename) {
        if (null != packagename && !"".equals(packagename)) {
            try {
                context.getPackageManager().getApplicationInfo(packagename,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /** Collecting keeps the chat message that carried the file, so the file needs its message. */
    public static boolean canCollect(KdFileInfo fileinfo) {
        return fileinfo != null && !TextUtils.isEmpty(fileinfo.getMsgId()) && !TextUtils.isEmpty(fileinfo.getGroupId());
    }

    public static boolean checkFileCached(KdFileInfo fileinfo) {
        return FileCacheManager.isCached(fileinfo);
    }

    public static void removeCachedFile(String localPath) {
        FileCacheManager.removeCache(localPath);
    }

    /**
     * These type checks all take a file name and compare FileTypeMapper's mapping against one
     * YZJFileType constant.
     */
    public static boolean isPdfFile(String filename) {
        return FileTypeMapper.getFileType(filename) == YZJFileType.PDF;
    }

    public static boolean isWordFile(String filename) {
        return FileTypeMapper.getFileType(filename) == YZJFileType.WORD;
    }

    public static boolean isExcelFile(String filename) {
        return FileTypeMapper.getFileType(filename) == YZJFileType.EXCEL;
    }

    public static boolean isPptFile(String filename) {
        return FileTypeMapper.getFileType(filename) == YZJFileType.PPT;
    }

    public static boolean isZipFile(String filename) {
        return FileTypeMapper.getFileType(filename) == YZJFileType.ZIP;
    }

    public static boolean isVideoFile(String filename) {
        return FileTypeMapper.getFileType(filename) == YZJFileType.VIDEO;
    }

    public static boolean isTextFile(String filename) {
        return FileTypeMapper.getFileType(filename) == YZJFileType.TEXT;
    }

    public static boolean isImageFile(String filename) {
        return FileTypeMapper.getFileType(filename) == YZJFileType.IMAGE;
    }

    public static boolean isAudioFile(String filename) {
        return FileTypeMapper.getFileType(filename) == YZJFileType.AUDIO;
    }

    private static File getLocalFile(String fileId, String fileName) {
        // Each file id has its own directory, and the file sits inside it under its display name.
        String path = FilePathUtils.getFileDirById(fileId);
        return new File(path, fileName);
    }

    /**
     * 查找本地文件
     *
     * @param fileName 文件名
     */
    public static File findLocalFile(String fileId, String fileName) {
        // Looks in the per-id directory first, then the primary and then the secondary shared
        // directory, and returns the first existing match.
        File file = getLocalFile(fileId, fileName);
        if (file.exists()) {
            return file;
        }
        File folder = new File(FilePathUtils.getPrimaryFileDir());
        if (folder.exists()) {
            file = new File(folder, fileName);
            if (file.exists()) {
                return file;
            }
        }
        folder = new File(FilePathUtils.getSecondaryFileDir());
        if (folder.exists()) {
            file = new File(folder, fileName);
            if (file.exists()) {
                return file;
            }
        }
        // When nothing is found, the result is a bare relative File built from the name, so
        // callers must still check exists().
        return new File(fileName);
    }

    /**
     * Returns the index of the first choice whose package and class both equal comp's, or -1. For
     * example, comp (p, A) against choices [(p, B), (p, A)] gives 1. An empty list, a null comp or
     * a blank package or class also gives -1.
     */
    public static int indexOfComponent(ComponentName comp, List<FileIntentMetaData> choices) {
        if (ResourceUtils.isEmpty(choices)
                || comp == null
                || TextUtils.isEmpty(comp.getPackageName())
                || TextUtils.isEmpty(comp.getClassName())) {
            return -1;
        }
        int count = choices.size();
        for (int i = 0; i < count; i++) {
            FileIntentMetaData file = choices.get(i);
            if (TextUtils.equals(comp.getClassName(), file.getClsName())
                    && TextUtils.equals(comp.getPackageName(), file.getPkgName())) {
                return i;
            }
        }
        return -1;
    }

    private static List<FileIntentMetaData> queryIntentTargets(final Intent intent, final String[] filter) {
        final List<FileIntentMetaData> targets = new ArrayList<>();

        // A null intent, which getIntentChoices produces for an unknown open type, yields an empty
        // list rather than null.
        if (intent != null) {
            final Intent queryIntent = (Intent) intent.clone();
            //所有能处理当前文件类型的app
            final PackageManager pm = AppContextHolder.getContext().getPackageManager();
            final List<ComponentName> componentNames = new ArrayList<>();
            // Flags 0 do not restrict results to CATEGORY_DEFAULT activities, so every matching
            // activity is listed.
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(queryIntent, 0);
            addResolvedTargets(resolveInfos, filter, pm, intent, componentNames, targets);
        }

        return targets;
    }

    private static void addResolvedTargets(List<ResolveInfo> resolveInfos, String[] filters, PackageManager pm, Intent intent, List<ComponentName> componentNames, List<FileIntentMetaData> targets) {
        if (!ResourceUtils.isEmpty(resolveInfos)) {
            for (final ResolveInfo info : resolveInfos) {
                if (info.activityInfo != null) {
                    // Candidates whose package is in filters are skipped; opening passes this
                    // app's package here so it cannot pick itself.
                    if (null != filters && Arrays.asList(filters).contains(info.activityInfo.packageName)) {
                        continue;
                    }

                    // Appending "" turns the CharSequence label into a String and gives "null" if
                    // the label is null.
                    final String label = info.loadLabel(pm) + "";
                    final FileIntentMetaData data = new FileIntentMetaData();
                    data.setResolveInfo(info);
                    data.setPkgName(info.activityInfo.packageName);
                    data.setClsName(info.activityInfo.name);
                    data.setAppName(AppNameResolver.getAppName(data.getPkgName()));
                    data.setLabelName(label);
                    // Each candidate gets its own clone, so pinning a component on one in
                    // startChosenIntent leaves the others untouched.
                    data.setIntent((Intent) intent.clone());

                    final ComponentName componentName = new ComponentName(data.getPkgName(), data.getClsName());
                    // An activity that resolves more than once is kept only at its first position,
                    // so indexOfComponent results stay stable.
                    if (!componentNames.contains(componentName)) {
                        componentNames.add(componentName);
                        targets.add(data);
                    }
                }
            }
        }
    }

    public static List<FileIntentMetaData> getIntentChoices(Context context, FOperateCfg operate) {

        Intent intent = null;
        String[] filter = null;

        // Returns null when operate is null or the file is missing, but an empty list when the
        // file exists and nothing resolves.
        if (operate != null && FileUtils.isFileExists(operate.getLocalFilePath())) {

            final File file = new File(operate.getLocalFilePath());
            // Open type 0 builds a VIEW intent and 1 builds a SEND intent. Only VIEW leaves this
            // app out of the results.
            if (operate.getOpenType() == 0) {
                // 排除本应用
                filter = new String[]{AppContextHolder.getContext().getPackageName()};
                intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("is_from_yzj_file_open", true);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                String type = getMimeType(file);
                type = TextUtils.equals("*/*", type) ? "application/octet-stream" : type;
                // ofd 文件使用 file:// 形式的 Uri
                Uri uri = (!StringUtils.isEmpty(operate.getFileExt())
                        && "ofd".equalsIgnoreCase(operate.getFileExt())) ? Uri.fromFile(file) : ImageUriUtils.toUri(file);
                intent.setDataAndType(uri, type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (operate.getOpenType() == 1) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra("is_from_yzj_file_open", true);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                String type = getMimeType(file);
                type = TextUtils.equals("*/*", type) ? "application/octet-stream" : type;
                final Uri uri = ImageUriUtils.toUri(file);
                // These extras use plain "subject" and "body" keys, while the file itself travels
                // as EXTRA_STREAM.
                intent.putExtra("subject", "");
                intent.putExtra("body", file.getName());
                intent.setType(type);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            return queryIntentTargets(intent, filter);
        }

        return null;
    }

    /**
     * 获取默认存储路径的可用空间大小
     */
    public static long getAvailableStorageBytes() {
        final String defaultPath = FilePathUtils.getExternalDownloadPath();
        try {
            // A blank or missing download path and any StatFs failure all give 0. For example,
            // 1,000 available blocks of 4096 bytes give 4,096,000.
            if (!TextUtils.isEmpty(defaultPath) && new File(defaultPath).exists()) {
                final StatFs statFs = new StatFs(defaultPath);
                long blockSize = statFs.getBlockSizeLong();
                return statFs.getAvailableBlocksLong() * blockSize;
            }
            return 0L;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Returns the text after the last dot, without the dot and with case kept: "a.tar.gz" gives
     * "gz" and ".bashrc" gives "bashrc". No dot, a trailing dot, null or empty input give null.
     */
    public static String getFileExtension(final String fileName) {
        if (fileName != null && fileName.length() > 0) {
            final int i = fileName.lastIndexOf('.');
            if (i > -1 && i < fileName.length() - 1) {
                return fileName.substring(i + 1);
            }
        }
        return null;
    }

    /**
     * 格式化文件大小
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(double filesize) {
        // Divides by 1024 while the value is at least 1024, stopping at GB. For example, 512 gives
        // "512B", 1536 gives "1.5KB", and 5 TB gives "5120.0GB". The decimal separator follows the
        // default locale.
        String[] powerNames = {"B", "KB", "MB", "GB"};
        int power = 0;
        while (filesize / 1024.0 >= 1.0 && power < powerNames.length - 1) {
            filesize /= 1024.0;
            power++;
        }
        if (power == 0) {
            return String.format("%.0f%s", filesize, powerNames[power]);
        } else {
            return String.format("%.1f%s", filesize, powerNames[power]);
        }
    }

    @SuppressLint("DefaultLocale")
    public static String formatFileSizeShort(double filesize) {
        // Same steps as formatFileSize with one-letter units, so 1536 gives "1.5K".
        String[] powerNames = {"B", "K", "M", "G"};
        int power = 0;
        while (filesize / 1024.0 >= 1.0 && power < powerNames.length - 1) {
            filesize /= 1024.0;
            power++;
        }
        if (power == 0) {
            return String.format("%.0f%s", filesize, powerNames[power]);
        } else {
            return String.format("%.1f%s", filesize, powerNames[power]);
        }
    }

    private static void openAppSettings(Activity activity) {
        if (activity != null) {
            // A failure to open the settings page is only logged; the user sees nothing.
            try {
                // 启动系统设置-应用详情页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            }
        }
    }

    private static void previewLocalFile(Context context, String localPath, String displayName, String fileExt, KdFileInfo fileinfo, boolean isFileDownIntent) {
        // isFileDownIntent is passed straight to the preview screen along with the file.
        LocalFilePreviewUI.start(context, localPath, displayName, fileExt, fileinfo, isFileDownIntent);
    }

    public static void clearDefaultApps() {
        // Resets both the share and the open default maps that the chooser flows consult.
        PrefsManager.getInstance().putObject("biz_file_manager_default_app_share_file", null);
        PrefsManager.getInstance().putObject("biz_file_manager_default_app_open_file", null);
    }

    public static ComponentName getDefaultOpenComponent(String fileType) {
        final FileOpenDefAtt attrs = PrefsManager.getInstance().getObject("biz_file_manager_default_app_open_file", FileOpenDefAtt.class);
        // Gives null for an empty type, no stored object, no map, or no entry for this type.
        if (StringUtils.isEmpty(fileType) || attrs == null || attrs.getSettingMap() == null) {
            return null;
        }

        FEComponent comp = attrs.getSettingMap().get(fileType);
        return comp != null ? comp.getComponentName() : null;
    }

    public static ComponentName getDefaultShareComponent(String fileType) {
        final FileShareDefAtt attrs = PrefsManager.getInstance().getObject("biz_file_manager_default_app_share_file", FileShareDefAtt.class);
        // Share counterpart of getDefaultOpenComponent, read from the share key.
        if (StringUtils.isEmpty(fileType) || attrs == null || attrs.getSettingMap() == null) {
            return null;
        }

        FEComponent comp = attrs.getSettingMap().get(fileType);
        return comp != null ? comp.getComponentName() : null;
    }

    public static boolean hasDefaultOpenApp() {
        final FileOpenDefAtt attrs = PrefsManager.getInstance().getObject("biz_file_manager_default_app_open_file", FileOpenDefAtt.class);
        // Only the open defaults are considered; saved share defaults do not make this true.
        return attrs != null && attrs.getSettingMap() != null && !attrs.getSettingMap().isEmpty();
    }

    public static boolean isRegularFile(KdFileInfo fileInfo) {
        // A file counts as regular only when it has a file id and is not a smart document.
        return fileInfo != null && !StringUtils.isEmpty(fileInfo.getFileId()) && !fileInfo.isSmartDoc();
    }

    private static String getMimeType(File file) {
        final String name = file.getName();
        String mimetype = URLConnection.getFileNameMap().getContentTypeFor(name);
        if (TextUtils.isEmpty(mimetype)) {
            final String ext = MimeTypeUtils.getExtension(name);
            if (!TextUtils.isEmpty(ext)) {
                mimetype = MimeTypeUtils.getMimeTypeFromExtension(ext);
            }
        }
        return TextUtils.isEmpty(mimetype) ? "*/*" : mimetype;
    }

    // 分享，发送文件
    private static void shareFileWithChooser(final Context context, String localpath) {
        // A missing file shows a toast. An existing file does nothing at all unless the context is
        // a FragmentActivity, which the dialog needs for its fragment manager.
        if (FileUtils.isFileExists(localpath)) {
            final String fileExt = FileUtils.getPathExtension(localpath);
            final FOperateCfg op = new FOperateCfg(localpath, 1, fileExt);
            if (context instanceof FragmentActivity) {
                final FragmentActivity activity = (FragmentActivity) context;
                final List<FileIntentMetaData> intents = getIntentChoices(context, op);
                if (!ResourceUtils.isEmpty(intents)) {
                    // A single candidate is started at once; no saved default or dialog is
                    // consulted.
                    if (intents.size() == 1) {
                        startChosenIntent(context, intents.get(0));
                    } else {
                        // With several candidates, a saved share default for this extension is
                        // used if it is still among them; otherwise the dialog lets the user pick.
                        int indexJustChoice = indexOfComponent(getDefaultShareComponent(op.getFileExt()), intents);
                        if (indexJustChoice > -1) {
                            startChosenIntent(context, intents.get(indexJustChoice));
                        } else {


                            for (FileIntentMetaData fileIntentMetaData : intents) {
                                Logger.log(logTag, "send->local file choose item:" + fileIntentMetaData.toString());

                            }

                            // The dialog gets its own ArrayList copy of the candidates and no
                            // choose listener.
                            FileIntentChooserDialog.newInstance(op, new ArrayList<>(intents))
                                    .setOnChooseListener(null)
                                    .show(activity.getSupportFragmentManager(), FileIntentChooserDialog.TAG);
                        }
                    }
                } else {
                    ToastUtils.showToast(RString.fm_file_share_unsupported);
                }
            }
        } else {
            ToastUtils.showContextToast(context, RString.fm_file_not_exist);
        }
    }

    // 打开，查看文件
    private static void openFileWithChooser(final Context context, String localpath) {
        // Mirrors shareFileWithChooser, but builds a VIEW intent that leaves this app out, and
        // consults the open defaults instead of the share defaults.
        if (FileUtils.isFileExists(localpath)) {
            final String fileExt = FileUtils.getPathExtension(localpath);
            final FOperateCfg op = new FOperateCfg(localpath, 0, fileExt);
            if (context instanceof FragmentActivity) {
                final FragmentActivity activity = (FragmentActivity) context;
                final List<FileIntentMetaData> intents = getIntentChoices(context, op);
                if (!ResourceUtils.isEmpty(intents)) {
                    if (intents.size() == 1) {
                        startChosenIntent(context, intents.get(0));
                    } else {
                        // A saved open default that no longer resolves gives -1, which falls
                        // through to the dialog.
                        int indexJustChoice = indexOfComponent(getDefaultOpenComponent(op.getFileExt()), intents);
                        if (indexJustChoice > -1) {
                            startChosenIntent(context, intents.get(indexJustChoice));
                        } else {

                            for (FileIntentMetaData fileIntentMetaData : intents) {

                                Logger.log(logTag, "open->local file choose item:" + fileIntentMetaData.toString());

                            }

                            FileIntentChooserDialog.newInstance(op, new ArrayList<>(intents))
                                    .setOnChooseListener(null)
                                    .show(activity.getSupportFragmentManager(), FileIntentChooserDialog.TAG);
                        }
                    }
                } else {
                    // Nothing outside this app can view the file, so the unsupported toast is
                    // shown.
                    ToastUtils.showToast(RString.fm_file_open_unsupported);
                }
            }
        } else {
            ToastUtils.showContextToast(context, RString.fm_file_not_exist);
        }
    }

}

/*
 * Provides a hybrid app served from a zip package that is checked by MD5 and downloaded when
 * needed. On setup it checks for a cached zip in the asset store directory whose hash matches the
 * app info. If it finds one, it records the path and completes the caller at once. Otherwise it
 * queues the caller and starts a download. When the download finishes, every queued callback is
 * completed or failed and the list is emptied. A static set keyed by app, environment and user
 * stops a second download of the same package from starting while one is running. Routes are
 * parsed lazily from a JSON string and cached until setRouters is called again.
 */
package hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.Logger;

import com.melvenix.android.domain.FileLoadView;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.yhej.yzj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import app.filepicker.AssetConfigStore;
import app.filepicker.GsonHolder;
import app.hybrid.WebLog;
import checksum.FileHashUtils;
import db.ResourceUtils;
import console.PortalConsoleHelper;
import download.ZipDownloader;
import operation.BaseOperation;

public class ZipHybridApp extends BaseHybridApp {
    private static final String TAG = "b";
    /**
     * Holds the operations waiting for setup to finish. Each notify method drains the list,
     * calling and then removing every entry.
     */
    private List<BaseOperation> callbacks = Collections.synchronizedList(new ArrayList<BaseOperation>());
    /**
     * The app info that most getters read from. It is null until setup stores one, and several
     * getters rely on setup having run first.
     */
    private FileLoadView appInfo;
    private String routers;
    private List<Pair<String, String>> routerList;

    //保存下载中的key
    private static Set<String> downloadingSet = new HashSet<>();

    /**
     * 判断缓存是否有效
     */
    private boolean isZipValid(FileLoadView appInfo) {
        // The path is a plain concatenation of the store directory and the zip name, with no
        // separator added. The file counts as valid only if it exists and its MD5 matches the one
        // in the app info.
        String storeDir = AssetConfigStore.getStoreDir();
        String zipName = getZipName(appInfo);
        File file = new File(storeDir + zipName);
        if (file.exists()) {
            String md5 = FileHashUtils.computeMd5(file);
            return FileHashUtils.matches(md5, appInfo.getMD5());
        }
        return false;
    }

    private boolean isZipValidAt(String dir, String zipName) {
        File file = new File(dir + zipName);
        if (file.exists()) {
            String md5 = FileHashUtils.computeMd5(file);
            // Compares against the stored appInfo's MD5, not a value passed in, so it must run
            // after setup has assigned appInfo.
            return FileHashUtils.matches(md5, this.appInfo.getMD5());
        }
        return false;
    }

    private synchronized void notifyAllAvailable() {
        // Iterating from the end lets remove(i) drop the current entry without shifting the ones
        // still to be visited. With three callbacks, indexes 2, 1 and 0 are each completed and
        // then removed.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            callbacks.get(i).complete(this);
            callbacks.remove(i);
        }
    }

    private synchronized void notifyAllFailed(String msg) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            callbacks.get(i).fail(0, msg, this);
            callbacks.remove(i);
        }
    }

    private void downloadZip() {
        String dir = AssetConfigStore.getStoreDir();
        String zipName = getZipName(appInfo);
        // When a matching zip is already on disk, no download takes place. Base path, first URL
        // and routes are filled from the stored config entry for that zip, if one exists. Then the
        // path is set and every waiting callback is completed.
        if (isZipValidAt(dir, zipName)) {//在这里检查下MD5
            AssetConfigEntity entity = AssetConfigStore.getEntry(AssetConfigStore.getStoreDir() + getZipName(appInfo));
            if (entity != null) {
                appInfo.setBaseServerPath(entity.getInterceptPath());
                appInfo.setFirstLoadUrl(entity.getAppIndex());
                if (entity.getRouters() != null)
                    appInfo.setRouters(GsonHolder.getGson().toJson(entity.getRouters()));
            }
            appInfo.setZipPath(dir + zipName);
            notifyAllAvailable();
            return;
        }
        Logger.debug(TAG, "downloadZip: " + appInfo.toString());
        Logger.debug(TAG, "downloadZip: " + appInfo.getDownloadUrl());
        String tempPath = "temp_" + System.currentTimeMillis() + "_" + zipName;
        new File(dir).getAbsolutePath();

        String separator = File.separator;
        // Another download for the same key is running, so the in-progress message is shown;
        // this instance's queued callbacks are failed here.
        if (isDownloading()) {
            PortalConsoleHelper.instance.showMessage(getAppId(), R.string.portal_console_zip_download_ing);
            notifyAllFailed(ResourceUtils.getString(R.string.portal_console_zip_download_ing));
            return;
        }
        // The key is marked before the download starts. Each of the three download outcomes clears
        // it. Success and failure also notify the queued callbacks, while a cancel leaves them in
        // the list.
        addDownloading();
        new ZipDownloader().download(appInfo.getDownloadUrl(), zipName, appInfo.getSize(),
                appInfo.getMD5(), new ZipDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(String file) {
                        PortalConsoleHelper.instance.showMessageText(getAppId(), ResourceUtils
                                .getString(R.string.portal_console_zip_download_success, file));
                        appInfo.setZipPath(file);
                        removeDownloading();
                        notifyAllAvailable();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        PortalConsoleHelper.instance.showMessageText(getAppId(), ResourceUtils
                                .getString(R.string.portal_console_zip_download_fail, errorMessage));
                        removeDownloading();
                        notifyAllFailed(errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        removeDownloading();
                    }
                });
        WebLog.log("start download");
    }

    private String getCacheKey() {
        // The parts are joined without separators. For example, app id "a1" with env "prod" gives
        // "a1prod" when no user is present. When a user is present, the user's open_eid and userId
        // are added, so the same app downloading for different users gets different keys.
        if (Me.get() != null) {
            return appInfo.getAppId() + appInfo.getEnv() + Me.get().open_eid + Me.get().userId;
        }
        return appInfo.getAppId() + appInfo.getEnv();
    }

    /**
     * Static, so setup can name the zip for the incoming app info before deciding whether to keep
     * it.
     */
    public static String getZipName(FileLoadView appInfo) {
        return ZipDownloader.buildZipName(appInfo.getEnv(), appInfo.getAppId(),
                appInfo.getVersion(), appInfo.getChannel(), appInfo.getMD5());
    }

    @Override
    public void setRouters(String routerStr) {
        routers = routerStr;
        // Any value resets the parsed list; getRouters parses again only while
        // routerList is null.
        this.routerList = null;
    }

    @Override
    public String getZipPath() {
        if (appInfo != null) {
            return appInfo.getZipPath();
        }
        return null;
    }

    @Override
    public void setup(@NonNull Context context, @NonNull FileLoadView appInfo, @Nullable BaseOperation callback) {
        this.context = context;
        /**
         * 如果已经有一个实例，那么不覆盖firstLoadUrl字段
         */
        if (this.appInfo == null || TextUtils.isEmpty(this.appInfo.getFirstLoadUrl())) {
            this.appInfo = appInfo;
        }
        if (isZipValid(appInfo)) {
            WebLog.log("setup" + GsonHolder.getGson().toJson(appInfo));
            this.appInfo.setZipPath(AssetConfigStore.getStoreDir() + getZipName(appInfo));

            this.appInfo.setTitleBgColor(appInfo.getTitleBgColor());
            this.appInfo.setTitlePbColor(appInfo.getTitlePbColor());
            if (callback != null) {
                callback.complete(this);
            }
        } else {
            // On the download path, the incoming info always replaces the stored one, whatever its
            // first URL.
            this.appInfo = appInfo;
            appInfo.setDownload(false);
            if (callback != null) {
                // The callback is queued before the download starts, so the notify methods can
                // reach it when the download ends. A null callback is not queued.
                callbacks.add(callback);
            }
            if (!this.appInfo.isDownload()) {
                PortalConsoleHelper.instance.showMessage(getAppId(), R.string.portal_console_zip_download);
                downloadZip();
            } else {
                this.appInfo.setZipPath(AssetConfigStore.getStoreDir() + getZipName(this.appInfo));
                WebLog.log("setup: downloaded notifyAllAvailable");
                notifyAllAvailable();
            }
        }
    }


    @Override
    public Integer getChannel() {
        if (appInfo != null) {
            return appInfo.getChannel();
        }
        return 0;
    }

    @Override
    public List<Pair<String, String>> getRouters() {
        if (routerList == null) {
            routerList = new ArrayList<>();
            // A non-empty value given through setRouters takes precedence over the routes in the
            // app info. The expected form is a JSON array of two-element string arrays. For
            // example, [["/home","index.html"]] gives one pair ("/home","index.html").
            String routerStr = TextUtils.isEmpty(this.routers) ? (appInfo != null ? appInfo.getRouters() : null) : this.routers;
            if (!TextUtils.isEmpty(routerStr)) {
                try {
                    JSONArray routers = new JSONArray(routerStr);
                    for (int i = 0; i < routers.length(); i++) {
                        JSONArray router = routers.getJSONArray(i);
                        Pair<String, String> pair = new Pair((String) router.get(0), (String) router.get(1));
                        routerList.add(pair);
                    }
                } catch (Exception e) {
                    // On a parse error, the pairs already added are kept. Because the list is no
                    // longer null, it is not parsed again until setRouters resets it.
                    Logger.error(TAG, "getRouters => " + e.getMessage());
                }
            }
        }
        return routerList;
    }

    @Override
    public String getTitleBarColor() {
        if (appInfo != null) {
            // Returns the title background colour, which is the same value getTitleBgColor gives.
            return appInfo.getTitleBgColor();
        }
        return null;
    }

    @Override
    public String getTitleBgColor() {
        if (appInfo != null) {
            return appInfo.getTitleBgColor();
        }
        return null;
    }

    private boolean isDownloading() {
        return downloadingSet.contains(getCacheKey());
    }

    private void removeDownloading() {
        downloadingSet.remove(getCacheKey());
    }

    private void addDownloading() {
        downloadingSet.add(getCacheKey());
    }

    @Override
    public String getAppId() {
        // Assumes setup has already stored an app info. Unlike getZipPath, this method does not
        // check it for null.
        return appInfo.getAppId();
    }

    @Override
    public String getNavigationStyle() {
        return null;
    }

    @Override
    public String getFirstLoadUrl() {
        // A non-empty first URL set on this instance overrides the one in the app info.
        return TextUtils.isEmpty(firstLoadUrl) ? appInfo.getFirstLoadUrl() : firstLoadUrl;
    }

    @Override
    public Integer getVersion() {
        return appInfo.getVersion();
    }

    @Override
    public String getBaseServerPath() {
        // A non-empty base server path set on this instance overrides the one in the app info.
        return TextUtils.isEmpty(baseServerPath) ? appInfo.getBaseServerPath() : baseServerPath;
    }

    @Override
    public String getMD5() {
        return appInfo.getMD5();
    }

    @Override
    public String getNavigationBarTextStyle() {
        return null;
    }
}

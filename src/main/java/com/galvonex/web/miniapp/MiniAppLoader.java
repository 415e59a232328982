/*
 * Fetches mini app data and applies it to the page. setPid and then setAppParams build the
 * MiniAppData descriptor and a LoadCallback. load hands both to the shared LoadManager, but only
 * when the base loader's isLoaded returns true. LoadCallback moves each availability, progress and
 * failure report onto mainHandler for its view work. On success it applies the app name, icon and
 * navigation bar styling, then opens the load URL; on failure it shows the message and closes the
 * activity.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galvonex.web.ui.BaseWebLoader;
import com.galvonex.web.view.WebControl;

import rc.BaseLoadListener;
import rc.LoadListener;
import rc.LoadManager;
import rk.AppContext;
import app.hybrid.WebLog;
import hybrid.AppDataItem;
import miniapp.MiniAppData;
import uc.LoadTask;
import vc.NavigationBarHandler;

public class MiniAppLoader extends BaseWebLoader {
    /**
     * Created in setAppParams; load passes it to LoadManager to receive the results.
     */
    private LoadListener dataLoader;

    private MiniAppData cacheHelper;

    /**
     * Must be set before setAppParams, which reads it when setting up cacheHelper.
     */
    private String pid;

    public MiniAppLoader(Activity activity, WebControl webView, NavigationListener callback, PageEventListener loaderCallback, VisibilityListener titleCallback) {
        super(activity, webView, callback, loaderCallback, titleCallback);
    }

    @Override
    public void load() {
        // Relies on setAppParams having created cacheHelper and dataLoader; load does nothing
        // while isLoaded is false.
        if (isLoaded())
            LoadManager.getInstance().load(cacheHelper, dataLoader);
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public void setAppParams(String appId, String url) {
        cacheHelper = new MiniAppData();
        cacheHelper.setup(appId, pid, url);
        super.setAppParams(appId, url);
        dataLoader = new LoadCallback(webView.createDataListener(), url);
    }

    private class LoadCallback extends BaseLoadListener {
        LoadCallback(BaseLoadListener.ProgressCallback progressCallback, String appId) {
            super(progressCallback, appId);
        }

        @Override
        public void onAvailable(@NonNull AppDataItem dataItem) {
            // All view and navigation work is posted to mainHandler so it runs on that handler's
            // thread; the dataCallback updates below run immediately on the calling thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loaderCallback.onLoadStarted();
                    // App info and navigation bar styling are applied only when the navigation
                    // listener is a MiniAppController. The color needs both the info key and value
                    // to be non-empty, and the style needs a file URL.
                    if (callback instanceof MiniAppController) {
                        ((MiniAppController) callback).setAppInfo(dataItem.getAppName(),
                                dataItem.getAppIcon());
                        NavigationBarHandler jsBridgeListener = ((MiniAppController) callback).jsBridgeListener;
                        if (!TextUtils.isEmpty(dataItem.getInfoKey())
                                && !TextUtils.isEmpty(dataItem.getInfoValue())) {
                            jsBridgeListener.onNavigationBarColor(dataItem.getInfoKey(),
                                    dataItem.getInfoValue());
                        }
                        if (!TextUtils.isEmpty(dataItem.getFileUrl())) {
                            jsBridgeListener.onNavigationStyle(dataItem.getFileUrl());
                        }
                    }

                    // The loading view gets the name and icon first, then the load URL is opened
                    // and a reload is requested.
                    loaderCallback.onPageStarted(dataItem.getAppName(), dataItem.getAppIcon());
                    callback.onOpenUrl(dataItem.getLoadUrl());
                    callback.onReload();
                }
            });

            dataCallback.setDataItem(dataItem);
            dataCallback.setFirstLoadPath(dataItem.getFirstLoadPath());

            WebLog.log("miniapp onAvailable dataItem = " + dataItem.getDescription() + " | firstLoadPath = " + dataItem.getFirstLoadPath());
        }

        @Override
        public void onLoading(@NonNull String msg, @NonNull LoadTask task) {
            // Progress only re-shows the loading screen; the message and task are not used.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loaderCallback.onLoadStarted();
                }
            });
        }

        @Override
        public void onFailed(int type, String msg, @NonNull AppDataItem dataItem) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The message is shown using the application context, so the toast still works
                    // if the activity is already gone.
                    Toast.makeText(AppContext.get(), msg, Toast.LENGTH_SHORT).show();

                    Activity activity = getActivity();
                    // Finishing is skipped when the activity is null, already finishing or
                    // destroyed.
                    if (activity == null || activity.isFinishing() || activity.isDestroyed())
                        return;

                    activity.finish();
                }
            });
        }
    }
}

/*
 * Checks with the server whether a light app's hybrid package should change, and downloads a new
 * one when the user agrees. execute sends GetEnableHybridAppReq with an EnableHybridAppResponse
 * callback. That callback calls findLocalVersionPair to compare the remote version and channel
 * with the local packages. On a mismatch, UpgradeDialogTask and its click listener lead to
 * downloadHybridApp.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.GetEnableHybridAppReq;

import java.util.List;

import app.filepicker.AssetConfigStore;
import db.ResourceUtils;
import db.ToastUtils;
import bridge.BridgeRequest;
import pc.JsResponse;
import download.HybridDownloader;
import runtime.AppEnvironment;
import vc.LightAppContext;
import webapp.WebAppUpdater;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridAppEntry;

public class UpdateHybridAppOperation extends BaseJsOperation {

    public UpdateHybridAppOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response)
            throws Exception {
        response.setAsync(true);

        // A LightAppContext and a WebAppUpdater must both be among the construction args; without
        // either, execute throws instead of failing the response.
        LightAppContext lightAppContext = (LightAppContext) findArg(LightAppContext.class);
        if (lightAppContext == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use,
                    "IActivityOperation"));
        }
        WebAppUpdater updater = (WebAppUpdater) findArg(WebAppUpdater.class);
        if (updater == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use,
                    "IUpdateWebApp"));
        }

        String appName = lightAppContext.getAppId();
        // The app id from the context is both the request's app id and the key used later in
        // HybridAppStore.
        if (TextUtils.isEmpty(appName)) {
            response.fail("");
            return;
        }

        GetEnableHybridAppReq req = new GetEnableHybridAppReq(new EnableHybridAppResponse(this, appName, updater, response));
        req.setEId(Me.get().open_eid);
        req.setAppId(appName);
        NetManager.getInstance().sendRequest(req);
    }

    /*下载拿到的更新资源*/
    final void downloadHybridApp(String appId, GetEnableHybridAppReq.ResponseData data, WebAppUpdater updater) {
        // The local path is built from the environment name, app id, version, channel and MD5,
        // using the same environment name that findLocalVersionPair lists by.
        String path = HybridDownloader.buildLocalPath(AppEnvironment.getInstance().getEnvType().name(),
                appId, data.getVer(), data.getChannel(), data.getMD5());
        HybridDownloader downloader = new HybridDownloader();
        downloader.download(data.getFileUrl(), path, data.getSize(), data.getMD5(), new HybridDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String localPath) {
                // Applying runs on the main thread; a failed download only shows a toast, and a
                // cancel does nothing.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (updater != null) {
                            updater.apply();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String reason) {
                ToastUtils.show(activity, "更新失败");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    final Pair<Integer, Integer> findLocalVersionPair(String appId, int remoVer, int remoChannel) {
        // Picks a local entry for this app and environment. With a remote version, it takes the
        // first exact version-and-channel match or else the first entry; with a remoVer of -1, it
        // takes the first entry.
        List<HybridAppEntry> list = AssetConfigStore.listHybridApps(appId, AppEnvironment.getInstance().getEnvType().name());
        int len = list.size();
        HybridAppEntry found = null;
        if (len > 0) {
            if (remoVer != -1) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getVer() == remoVer && list.get(i).getChannel() == remoChannel) {
                        found = list.get(i);
                        break;
                    }
                }
                // Example: local entries (3, 1) and (5, 2) with remote (5, 2) give (5, 2); remote
                // (6, 2) gives (3, 1), which the caller treats as a mismatch.
                if (found == null) {
                    found = list.get(0);
                }
            } else {
                //远程假如没有ver,则只取第一个资源申请更新
                found = list.get(0);
            }
        }

        if (found != null) {
            return new Pair<>(found.getVer(), found.getChannel());
        }
        // An empty local list gives (-1, -1).
        return new Pair<>(-1, -1);
    }
}

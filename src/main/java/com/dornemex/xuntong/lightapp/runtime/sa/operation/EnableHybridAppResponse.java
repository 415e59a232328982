/*
 * Handles the server's answer about which hybrid package an app should run and keeps the local
 * package in step with it. On success it stores the remote version, channel and title colors in
 * HybridAppStore under the app id. It then asks the owning UpdateHybridAppOperation for the best
 * local version and channel, and either applies the updater or posts an UpgradeDialogTask to the
 * main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.text.TextUtils;
import android.util.Pair;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetEnableHybridAppReq;

import pc.JsResponse;
import runtime.HybridAppStore;
import webapp.WebAppUpdater;

class EnableHybridAppResponse extends Response.ResponseCallback<GetEnableHybridAppReq.ResponseData> {

    final UpdateHybridAppOperation owner;
    final String appId;
    final WebAppUpdater updater;
    final JsResponse jsResponse;

    EnableHybridAppResponse(UpdateHybridAppOperation owner, String appId, WebAppUpdater updater, JsResponse jsResponse) {
        this.owner = owner;
        this.appId = appId;
        this.updater = updater;
        this.jsResponse = jsResponse;
    }

    @Override
    protected void onSuccess(GetEnableHybridAppReq.ResponseData responseData) {
        // A missing body or an empty app index fails the call, and nothing is stored.
        if (responseData == null || TextUtils.isEmpty(responseData.getAppIndex())) {
            jsResponse.fail("getEnableHybridApp failed");
            return;
        }

        int ver = responseData.getVer();
        int chl = responseData.getChannel();

        HybridSpItem spItem = HybridAppStore.get(appId);
        spItem.version = responseData.getVer();
        spItem.channel = responseData.getChannel();
        spItem.titlePbColor = responseData.getTitlePbColor();
        spItem.titleBgColor = responseData.getTitleBgColor();
        HybridAppStore.put(appId, spItem);

        Pair<Integer, Integer> localPair = owner.findLocalVersionPair(appId, ver, chl);
        // Example: remote (5, 1) with a local pair of (5, 1) applies the updater only if its
        // version is not 5. A local pair of (4, 1) or (-1, -1) posts the upgrade dialog instead.
        if (ver == localPair.first.intValue() && chl == localPair.second.intValue()) {
            //远程和本地匹配
            if (updater.getVersion() != ver) {
                updater.apply();
            }
        } else {
            //提示升级
            owner.runOnMain(new UpgradeDialogTask(this, localPair, ver, responseData));
        }

        // Success is sent in both branches, before the user answers any dialog or any download
        // ends.
        jsResponse.success(null);
    }

    @Override
    protected void onFailure(NetworkException e) {
        jsResponse.fail(e.getErrorMessage());
    }
}

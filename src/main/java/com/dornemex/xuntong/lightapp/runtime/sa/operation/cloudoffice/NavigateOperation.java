package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.web.ui.LightAppUIHelper;

/**
 * JS "ui.navigate": opens light app appId (with urlParam as its query) or, without an appId, url.
 */
public class NavigateOperation extends BaseOperation<NavigateOperation.Params> {

    public static class Params implements IProguard {
        String appId;
        String urlParam;
        String url;
        String title;
    }

    @Override
    protected void handleData(Params params) {
        if (params == null || TextUtils.isEmpty(params.appId) && TextUtils.isEmpty(params.url)) {
            failWithMessage("appId and url empty");
            return;
        }
        if (!TextUtils.isEmpty(params.appId)) {
            LightAppUIHelper.goToAppUrl(activity, params.appId, params.urlParam);
        } else {
            LightAppUIHelper.goToUrl(activity, params.url, params.title);
        }
        succeed(null);
    }
}

package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

import app.appcenter.AppRepository;

/**
 * JS "cloudoffice.checkAppAuth": whether the user may use app appId, i.e. the app center holds
 * it for them.
 */
public class CheckAppAuthOperation extends BaseOperation<CheckAppAuthOperation.Params> {

    public static class Params implements IProguard {
        String appId;
    }

    @Override
    protected void handleData(Params params) {
        if (params == null || TextUtils.isEmpty(params.appId)) {
            failWithMessage("appId empty");
            return;
        }
        try {
            succeed(new JSONObject().put("auth", AppRepository.INSTANCE.getApp(params.appId) != null));
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}

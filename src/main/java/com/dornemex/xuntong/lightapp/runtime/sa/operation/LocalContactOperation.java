/*
 * Phone contact lookup is switched off. Each request gets the tip_local_contact_js_api_off error
 * and nothing else is done.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;

import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * 获取手机通讯录联系人的接口，已关闭，直接返回错误
 */
public class LocalContactOperation extends BaseJsOperation {

    public LocalContactOperation(Activity activity, Object... params) {
        super(activity, params);
    }


    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        // Marked async, then finished with the error in the same call.
        response.setAsync(true);
        this.response.error(ResourceUtils.getString(R.string.tip_local_contact_js_api_off));
    }


}

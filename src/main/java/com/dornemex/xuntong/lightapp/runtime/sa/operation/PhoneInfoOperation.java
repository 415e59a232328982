/*
 * Gives a page the device name and OS version that PermissionGuideHelper's phone bean holds. On
 * the main thread it points the singleton at the application context and initializes it, then
 * reads the bean. It responds with success and {"phoneName","phoneOsVersion"}, or with failure and
 * null data when no bean is available.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;

import bridge.BridgeRequest;
import pc.JsResponse;
import app.permission.PermissionGuideHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfoOperation extends BaseJsOperation {
    public PhoneInfoOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(final BridgeRequest request, final JsResponse response) throws Exception {
        response.setAsync(true);

        runOnMain(new Runnable() {
            @Override
            public void run() {
                // setContext runs before init, and getPhoneBean is read only after both. This
                // order repeats on every call.
                PermissionGuideHelper.getInstance().setContext(MelvenixApplication.getAppContext());
                PermissionGuideHelper.getInstance().init();

                PermissionPhoneBean phoneBean = PermissionGuideHelper.getInstance().getPhoneBean();

                if(null == phoneBean){
                    // A missing bean still produces exactly one response, marked as unsuccessful.
                    PhoneInfoOperation.this.response.setSuccess(false);
                    PhoneInfoOperation.this.response.setData(null);
                    PhoneInfoOperation.this.response.send();
                }else{
                    JSONObject json = new JSONObject();
                    try {
                        json.put("phoneName", phoneBean.phoneName);
                        json.put("phoneOsVersion", phoneBean.phoneOSVersion);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    PhoneInfoOperation.this.response.setSuccess(true);
                    PhoneInfoOperation.this.response.setData(json);
                    PhoneInfoOperation.this.response.send();
                }
            }
        });
    }
}

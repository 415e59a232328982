/*
 * Opens another light app, a web page or a routed link from a JS call, and passes a callback
 * payload back to JS when the opened screen returns one. execute parses the params into
 * GotoLightAppParams.RequestParams and first lets PortalLinkHelper claim the link. It then takes
 * the app id either from a cloudhub URL's query or from the params, registers for activity results
 * and chooses a launch path. Launches through LightAppUIHelper and AppRepository use request code
 * 10001, which onActivityResult matches to deliver the callback data and unregister.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.jsparams.GotoLightAppParams;
import com.yhej.yzj.R;
import com.galvonex.framework.router.RouterRequest;
import com.galvonex.portal.PortalLinkHelper;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import db.ResourceUtils;
import dr.AppIdResolver;
import ju.AppRepository;
import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoLightAppOperation extends BaseJsOperation implements ActivityResultListener {

    private boolean isCloudHub = false;
    private String appId = "";
    private String urlParam = "";
    /**
     * Kept from execute because onActivityResult reads the caller's callback id from it.
     */
    private GotoLightAppParams.RequestParams requestParams;

    @Override
    public void execute(BridgeRequest request, JsResponse response) {
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.finish();
            return;
        }
        // parseParams returns null on malformed JSON, which the check below turns into a failed
        // response.
        requestParams = parseParams(params.toString(), GotoLightAppParams.RequestParams.class);

        if (requestParams == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.finish();
            return;
        }
        // A link that PortalLinkHelper handles ends the call with immediate success and no result
        // registration.
        if (!TextUtils.isEmpty(requestParams.getUrlParam()) && PortalLinkHelper.INSTANCE.handleLink(activity, requestParams.getUrlParam())) {
            response.setAsync(true);
            response.succeed(null);
            return;
        }
        response.setAsync(true);
        // A null urlParam parses as an empty URI whose scheme and host are null, so the
        // non-cloudhub path is taken.
        Uri url = Uri.parse(requestParams.getUrlParam() == null ? "" : requestParams.getUrlParam());
        if ("cloudhub".equals(url.getScheme())) {
            isCloudHub = true;
            appId = url.getQueryParameter("appid");
            urlParam = url.getQueryParameter("urlparam");
        } else {
            appId = requestParams.getAppId();
            urlParam = requestParams.getUrlParam();
        }
        // The id goes through AppIdResolver before any check or lookup below.
        appId = AppIdResolver.resolve(appId);
        // Registered before launching so the opened screen's result reaches onActivityResult; the
        // path that launches nothing unregisters again.
        getLifecycleListener().register(this);
        response.setKeepAlive(false);
        // A non-empty resolved id opens an app unless the URL host is "miniapp"; all other cases
        // go to the router or to plain URL opening.
        if (!TextUtils.isEmpty(appId) && !"miniapp".equals(url.getHost())) {
            if (TextUtils.isEmpty(appId) && !TextUtils.isEmpty(urlParam)) {
                if (urlParam != null && urlParam.startsWith("http")) {
                    //直接开启外链地址
                    LightAppUIHelper.goToUrl(activity, urlParam, requestParams.getAppName(), 10001);
                    response.succeed(null);
                    return;
                }
            }

            // This id with a urlParam always opens the generic web screen and skips the app
            // lookup.
            if ("900001".equals(appId) && !TextUtils.isEmpty(urlParam)) {
                LightAppUIHelper.goToWeb(activity, new WebParams.Builder().setAppId(appId).setAppName(TextUtils.isEmpty(requestParams.getAppName()) ? null : requestParams.getAppName()).setUrlParam(urlParam).setRequestCode(10001));
                response.succeed(null);
                return;
            }



            // A known app is opened through AppRepository; an unknown id falls back to the web
            // screen with the same name and urlParam.
            AppEntity appEntity = AppRepository.findById(appId);
            if (appEntity == null) {
                LightAppUIHelper.goToWeb(activity, new WebParams.Builder().setAppId(appId).setAppName(TextUtils.isEmpty(requestParams.getAppName()) ? null : requestParams.getAppName()).setUrlParam(urlParam).setRequestCode(10001));
            } else {
                AppRepository.openApp(activity, appEntity, urlParam, requestParams.getAppName(), 10001);
            }
            response.succeed(null);
        } else {
            // cloudhub links are handed to the router with the full original URL, not the
            // extracted urlParam.
            if (TextUtils.equals("cloudhub", url.getScheme())) {
                RouterRequest.forUrl(activity, requestParams.getUrlParam()).start();
                response.succeed(null);
            } else {
                // With no URL to open, the result registration is removed, but success is still
                // reported.
                if (!TextUtils.isEmpty(urlParam)) {
                    LightAppUIHelper.goToUrl(activity, urlParam, requestParams.getAppName(), 10001);
                } else {
                    getLifecycleListener().unregister(this);
                }
                response.succeed(null);
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            // Callback data is sent only for an OK result that carries the extra, and only when
            // the caller gave a callback id. Otherwise nothing more is sent to JS.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("extra_light_app_call_back") && !TextUtils.isEmpty(requestParams.getCallbackId())) {
                String callBackData = data.getStringExtra("extra_light_app_call_back");
                JSONObject callBackDataJson = new JSONObject();
                try {
                    callBackDataJson.put("callBackId", requestParams.getCallbackId());
                    callBackDataJson.put("callBackData", callBackData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.succeed(callBackDataJson);
            }
            // Unregisters on any result with this request code, so only the first return is
            // handled.
            getLifecycleListener().unregister(this);
        }
        return false;
    }

    public GotoLightAppOperation(Activity activity) {
        super(activity);
    }
}

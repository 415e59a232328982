/*
 * Opens the QR scanner for a web page and, when asked, returns only the scanned text. With
 * needResult 1 it starts CameraFetureBizActivity for REQUEST_SCAN_QR with the light-app source
 * marker and the album flag. handleActivityResult passes that request code to onScanResult, which
 * replies with qrcode_str alone. Without needResult 1 the scanner just opens and success is sent
 * at once. closeWebView 1 finishes the hosting activity after either launch.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yhej.yzj.R;
import com.galvonex.scan.CameraFetureBizActivity;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ActivityIntentTools;
import db.ResourceUtils;
import db.StringUtils;
import result.ActivityResultListener;

/**
 * 扫描二维码 (允许返回字符串)
 *
 */
public class ScanQrOnlyOperation extends BaseOperation2 implements
        ActivityResultListener {

    public ScanQrOnlyOperation(Activity activity) {
        super(activity);
    }

    /**
     * RESULT_OK with non-empty text replies with qrcode_str; any code_type is ignored. Empty text
     * or any other result code replies with error code 1 and no message.
     */
    private void onScanResult(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK: {
                String qrcodeStr = data
                        .getStringExtra("qrcode_string_data");
                if (!StringUtils.isEmpty(qrcodeStr)) {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("qrcode_str", qrcodeStr);
                        response.setData(jsonObj);
                        response.setSuccess(true);
                        response.send();
                    } catch (JSONException e) {
                        response.fail(e.getMessage());
                        response.send();
                    }
                } else {
                    response.setErrorCode(1);
                    response.setSuccess(false);
                    response.send();
                }
            }

            break;
            default:
                response.setErrorCode(1);
                response.setSuccess(false);
                response.send();
                break;
        }
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response)
            throws Exception {
        JSONObject params = request.getParams();
        response.setAsync(true);
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.send();
            return;
        }

        // optInt defaults to 0, so only an explicit 1 or "1" requests a result.
        int needResult = params.optInt("needResult");
        int closeWebView = params.optInt("closeWebView", 0);
        // The album flag defaults to true when absent. Unlike the type-aware scanner, no code
        // format type is passed.
        boolean isShowAlbum = params.optBoolean("isShowAlbum", true);
        // 轻应用调用扫描二维码，区分来源于轻应用的扫一扫
        if (needResult == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_is_from_type_key",
                    "is_from_lightapp");
            bundle.putBoolean("intent_is_show_album",isShowAlbum);
            ActivityIntentTools.startActivityForResultWithExtras(activity, CameraFetureBizActivity.class,
                    bundle, RequestCodes.REQUEST_SCAN_QR);


        } else {
            ActivityIntentTools.startActivityOrNewTask(activity, CameraFetureBizActivity.class);
            response.setSuccess(true);
            response.send();
        }

        // This runs after either launch branch.
        if (1 == closeWebView) {
            activity.finish();
        }

    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {

        if (requestCode == RequestCodes.REQUEST_SCAN_QR) {
            onScanResult(resultCode, data);
        }
        // Returns false in every case, including after handling the scan request.
        return false;
    }
}

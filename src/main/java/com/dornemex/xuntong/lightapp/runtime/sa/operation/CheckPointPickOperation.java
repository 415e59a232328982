/*
 * Opens the check-point map screen so the user can pick a location, and later answers the bridge
 * call with the chosen place. execute only packs the optional titles and offset into a Bundle and
 * starts the screen with RequestCodes.CHECK_POINT. The reply is sent from onActivityResult, so the
 * response is marked async first. onActivityResult reads the serialized CheckPointInfo and sends
 * address, detail, longitude and latitude. If the request code, the extra or the object is
 * missing, it sends a failure with null data instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.checkin.domain.CheckPointInfo;

import com.galvonex.checkin.activity.MobileSetCheckPointMapActivity;
import bridge.BridgeRequest;
import pc.JsResponse;
import kd.ActivityResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPointPickOperation extends BaseJsOperation implements ActivityResultListener {

    public CheckPointPickOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        response.setAsync(true);
        // These defaults apply when params is null: empty titles and offset 0.
        String navTitle = "";
        String btnTitle = "";
        int offset = 0;
        if (params != null) {
            navTitle = params.optString("navTitle");
            btnTitle = params.optString("btnTitle");
            offset = params.optInt("offset");
        }

        final Bundle bundle = new Bundle();
        bundle.putString("navTitle", navTitle);
        bundle.putString("btnTitle", btnTitle);
        bundle.putInt("offset", offset);
        bundle.putInt("from_operation", 1);
        MobileSetCheckPointMapActivity.start(activity, bundle, "fromAdd", null, RequestCodes.CHECK_POINT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.CHECK_POINT) {
            if (data != null && data.hasExtra("setcheckpointinfokey")) {
                // getExtras() holds the key here, because hasExtra was checked just above.
                final CheckPointInfo checkPointInfo = (CheckPointInfo) data.getExtras().getSerializable("setcheckpointinfokey");
                if (checkPointInfo == null) {
                    // 返回数据错误
                    response.setSuccess(false);
                    response.setData(null);
                    response.send();
                    return false;
                }

                final JSONObject point = new JSONObject();
                // A JSONException is only logged, so the success reply still goes out with the
                // fields that were put before it.
                try {
                    point.put("address", checkPointInfo.positionName);
                    point.put("addressDetail", checkPointInfo.address);
                    point.put("lng", checkPointInfo.lng);
                    point.put("lat", checkPointInfo.lat);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                response.setSuccess(true);
                response.setData(point);
                response.send();
                // true reports the result as consumed; every failure branch below returns false.
                return true;
            } else {
                // 未返回地点信息
                response.setSuccess(false);
                response.setData(null);
                response.send();
                return false;
            }
        }

        // 非本操作的请求码
        response.setSuccess(false);
        // Any other request code also sends a failure with null data and returns false.
        response.setData(null);
        response.send();
        return false;
    }
}

package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "getWiFi": the Wi-Fi the device is connected to (ssid, bssid).
 */
public class GetWifiOperation extends BaseJsOperation {

    public GetWifiOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            response.error("wifi not connected");
            return;
        }
        JSONObject data = new JSONObject();
        data.put("ssid", info.getSSID().replace("\"", ""));
        data.put("bssid", info.getBSSID());
        response.success(data);
    }
}

package com.galvonex.cast.wifi;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galvonex.cast.home.WifiInfo;

/**
 * Base view model of the cast connect screens: the Wi-Fi the phone is on.
 */
public abstract class AbsCastConnectViewModel extends AndroidViewModel {

    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private final MutableLiveData<WifiInfo> wifiInfo = new MutableLiveData<>();

    public AbsCastConnectViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<WifiInfo> getWifiInfo() {
        return wifiInfo;
    }

    /**
     * Reads the Wi-Fi state again and posts it.
     */
    public void refresh() {
        WifiManager manager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = manager == null || !manager.isWifiEnabled() ? null : manager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            wifiInfo.setValue(new WifiInfo(WifiInfo.Status.NO, null));
            return;
        }
        String ssid = info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid)) {
            wifiInfo.setValue(new WifiInfo(WifiInfo.Status.NO_NAME, null));
        } else {
            wifiInfo.setValue(new WifiInfo(WifiInfo.Status.YES, ssid));
        }
    }
}

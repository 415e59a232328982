package bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.android.service.base.IProguard;

/**
 * bluetooth.onBLEConnectionStateChange: from now on the calling page gets the bleConnectionStateChange event.
 */
public class OnBleConnectionStateChangeOperation extends BluetoothOperation<IProguard> {
    @Override
    protected boolean needsEnabled() {
        return false;
    }

    @Override
    protected void handle(BluetoothAdapter adapter, IProguard data) {
        BluetoothHub.get().listen(JsEvent.BLE_CONNECTION_STATE_CHANGE, webView);
        succeed();
    }
}

package bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.android.service.base.IProguard;

/**
 * bluetooth.onBluetoothConnectionStateChange: from now on the calling page gets the bluetoothConnectionStateChange event.
 */
public class OnBluetoothConnectionStateChangeOperation extends BluetoothOperation<IProguard> {
    @Override
    protected boolean needsEnabled() {
        return false;
    }

    @Override
    protected void handle(BluetoothAdapter adapter, IProguard data) {
        BluetoothHub.get().listen(JsEvent.BLUETOOTH_CONNECTION_STATE_CHANGE, webView);
        succeed();
    }
}

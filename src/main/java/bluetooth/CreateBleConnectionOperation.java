package bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.yhej.yzj.R;

/**
 * bluetooth.createBLEConnection {deviceId}: connects to the BLE device; the connection's state
 * goes to the page as the bleConnectionStateChange event.
 */
public class CreateBleConnectionOperation extends BluetoothOperation<BleParams> {
    @Override
    protected void handle(BluetoothAdapter adapter, BleParams data) {
        if (data == null || data.deviceId == null || !BluetoothAdapter.checkBluetoothAddress(data.deviceId)) {
            failWithMessage(activity.getString(R.string.js_bridge_2));
            return;
        }
        if (BluetoothHub.get().connect(activity, adapter.getRemoteDevice(data.deviceId)) == null) {
            failWithCode(NO_CONNECTION, activity.getString(R.string.bluetooth_no_connection));
            return;
        }
        succeed();
    }
}

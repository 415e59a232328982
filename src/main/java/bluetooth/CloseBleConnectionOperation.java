package bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.yhej.yzj.R;

/**
 * bluetooth.closeBLEConnection {deviceId}: ends the connection to the BLE device.
 */
public class CloseBleConnectionOperation extends BluetoothOperation<BleParams> {
    @Override
    protected boolean needsEnabled() {
        return false;
    }

    @Override
    protected void handle(BluetoothAdapter adapter, BleParams data) {
        if (data == null || BluetoothHub.get().connection(data.deviceId) == null) {
            failWithCode(NO_CONNECTION, activity.getString(R.string.bluetooth_no_connection));
            return;
        }
        BluetoothHub.get().disconnect(data.deviceId);
        succeed();
    }
}

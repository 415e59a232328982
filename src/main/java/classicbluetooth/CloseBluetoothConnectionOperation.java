package classicbluetooth;

import android.bluetooth.BluetoothAdapter;

import com.yhej.yzj.R;

import bluetooth.BleParams;
import bluetooth.BluetoothHub;
import bluetooth.BluetoothOperation;

/**
 * bluetooth.closeBluetoothConnection {deviceId}: ends the classic connection writeBluetoothDevice opened.
 */
public class CloseBluetoothConnectionOperation extends BluetoothOperation<BleParams> {
    @Override
    protected boolean needsEnabled() {
        return false;
    }

    @Override
    protected void handle(BluetoothAdapter adapter, BleParams data) {
        if (data != null && BluetoothHub.get().closeSocket(data.deviceId)) {
            succeed();
        } else {
            failWithCode(NO_CONNECTION, activity.getString(R.string.bluetooth_no_connection));
        }
    }
}

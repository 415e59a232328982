package classicbluetooth;

import android.bluetooth.BluetoothAdapter;

import com.yhej.yzj.R;

import java.io.IOException;

import bluetooth.BleParams;
import bluetooth.BluetoothHub;
import bluetooth.BluetoothOperation;

/**
 * bluetooth.writeBluetoothDevice {deviceId, value (hex)}: writes to a paired classic device (a
 * printer, say) over its serial port, connecting first when not connected.
 */
public class WriteBluetoothDeviceOperation extends BluetoothOperation<BleParams> {
    @Override
    protected void handle(final BluetoothAdapter adapter, final BleParams data) {
        if (data == null || data.value == null || data.deviceId == null
                || !BluetoothAdapter.checkBluetoothAddress(data.deviceId)) {
            failWithMessage(activity.getString(R.string.js_bridge_2));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothHub.get().socket(adapter.getRemoteDevice(data.deviceId)).getOutputStream()
                            .write(BluetoothHub.hexToBytes(data.value));
                    succeed();
                } catch (IOException | SecurityException e) {
                    BluetoothHub.get().closeSocket(data.deviceId);
                    failWithCode(NO_CONNECTION, activity.getString(R.string.bluetooth_no_connection));
                }
            }
        }).start();
    }
}

package bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.galvonex.android.service.base.IProguard;
import com.yhej.yzj.R;

/**
 * bluetooth.startBluetoothDevicesDiscovery: scans for BLE devices; each one found goes to the page
 * as the bluetoothDeviceFound event.
 */
public class StartBluetoothDevicesDiscoveryOperation extends BluetoothOperation<IProguard> {
    @Override
    protected void handle(BluetoothAdapter adapter, IProguard data) {
        if (BluetoothHub.get().startScan(adapter)) {
            succeed();
        } else {
            failWithCode(NOT_AVAILABLE, activity.getString(R.string.bluetooth_not_available));
        }
    }
}

package bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.galvonex.android.service.base.IProguard;

/**
 * bluetooth.openBluetoothAdapter: succeeds when the device's Bluetooth is on, else error 10001.
 */
public class OpenBluetoothAdapterOperation extends BluetoothOperation<IProguard> {
    @Override
    protected void handle(BluetoothAdapter adapter, IProguard data) {
        succeed();
    }
}

package bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.galvonex.android.service.base.IProguard;

/**
 * bluetooth.stopBluetoothDevicesDiscovery: ends the scan.
 */
public class StopBluetoothDevicesDiscoveryOperation extends BluetoothOperation<IProguard> {
    @Override
    protected boolean needsEnabled() {
        return false;
    }

    @Override
    protected void handle(BluetoothAdapter adapter, IProguard data) {
        BluetoothHub.get().stopScan(adapter);
        succeed();
    }
}

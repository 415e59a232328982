package bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.galvonex.android.service.base.IProguard;

/**
 * bluetooth.closeBluetoothAdapter: stops the scan and closes every connection the pages opened.
 */
public class CloseBluetoothAdapterOperation extends BluetoothOperation<IProguard> {
    @Override
    protected boolean needsEnabled() {
        return false;
    }

    @Override
    protected void handle(BluetoothAdapter adapter, IProguard data) {
        BluetoothHub.get().closeAll(adapter);
        succeed();
    }
}

package bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.android.service.base.IProguard;

/**
 * bluetooth.onBLECharacteristicValueChange: from now on the calling page gets the bleCharacteristicValueChange event.
 */
public class OnBleCharacteristicValueChangeOperation extends BluetoothOperation<IProguard> {
    @Override
    protected boolean needsEnabled() {
        return false;
    }

    @Override
    protected void handle(BluetoothAdapter adapter, IProguard data) {
        BluetoothHub.get().listen(JsEvent.BLE_CHARACTERISTIC_VALUE_CHANGE, webView);
        succeed();
    }
}

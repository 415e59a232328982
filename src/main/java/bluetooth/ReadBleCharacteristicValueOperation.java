package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.yhej.yzj.R;

/**
 * bluetooth.readBLECharacteristicValue {deviceId, serviceId, characteristicId}: the value read goes
 * to the page as the bleCharacteristicValueChange event.
 */
public class ReadBleCharacteristicValueOperation extends BluetoothOperation<BleParams> {
    @Override
    protected void handle(BluetoothAdapter adapter, BleParams data) {
        BluetoothGatt gatt = data == null ? null : BluetoothHub.get().connection(data.deviceId);
        BluetoothGattCharacteristic c = BluetoothHub.get().characteristic(gatt, data == null ? null : data.serviceId,
                data == null ? null : data.characteristicId);
        if (c == null || !gatt.readCharacteristic(c)) {
            failWithCode(NO_CONNECTION, activity.getString(R.string.bluetooth_no_connection));
            return;
        }
        succeed();
    }
}

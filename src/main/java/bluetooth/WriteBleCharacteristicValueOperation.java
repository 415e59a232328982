package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.yhej.yzj.R;

/**
 * bluetooth.writeBLECharacteristicValue {deviceId, serviceId, characteristicId, value (hex)}.
 */
public class WriteBleCharacteristicValueOperation extends BluetoothOperation<BleParams> {
    @Override
    protected void handle(BluetoothAdapter adapter, BleParams data) {
        BluetoothGatt gatt = data == null ? null : BluetoothHub.get().connection(data.deviceId);
        BluetoothGattCharacteristic c = BluetoothHub.get().characteristic(gatt, data == null ? null : data.serviceId,
                data == null ? null : data.characteristicId);
        if (c == null || data.value == null) {
            failWithCode(NO_CONNECTION, activity.getString(R.string.bluetooth_no_connection));
            return;
        }
        c.setValue(BluetoothHub.hexToBytes(data.value));
        if (gatt.writeCharacteristic(c)) {
            succeed();
        } else {
            failWithCode(NO_CONNECTION, activity.getString(R.string.bluetooth_no_connection));
        }
    }
}

package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.yhej.yzj.R;

import java.util.UUID;

/**
 * bluetooth.notifyBLECharacteristicValueChange {deviceId, serviceId, characteristicId, state}:
 * turns the characteristic's notifications on or off; values come as bleCharacteristicValueChange.
 */
public class NotifyBleCharacteristicValueChangeOperation extends BluetoothOperation<BleParams> {
    /** The client characteristic configuration descriptor. */
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    @Override
    protected void handle(BluetoothAdapter adapter, BleParams data) {
        BluetoothGatt gatt = data == null ? null : BluetoothHub.get().connection(data.deviceId);
        BluetoothGattCharacteristic c = BluetoothHub.get().characteristic(gatt, data == null ? null : data.serviceId,
                data == null ? null : data.characteristicId);
        if (c == null || !gatt.setCharacteristicNotification(c, data.state)) {
            failWithCode(NO_CONNECTION, activity.getString(R.string.bluetooth_no_connection));
            return;
        }
        BluetoothGattDescriptor descriptor = c.getDescriptor(CONFIG);
        if (descriptor != null) {
            descriptor.setValue(data.state ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        succeed();
    }
}

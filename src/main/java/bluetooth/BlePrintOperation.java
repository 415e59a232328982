package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.yhej.yzj.R;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * bluetooth.BLEPrint {deviceId, serviceId, characteristicId, value (text)}: sends the text to a BLE
 * printer in GBK, the charset such printers take, 20 bytes (one BLE packet) at a time.
 */
public class BlePrintOperation extends BluetoothOperation<BleParams> {
    private static final int PACKET = 20;

    @Override
    protected void handle(BluetoothAdapter adapter, BleParams data) {
        BluetoothGatt gatt = data == null ? null : BluetoothHub.get().connection(data.deviceId);
        BluetoothGattCharacteristic c = BluetoothHub.get().characteristic(gatt, data == null ? null : data.serviceId,
                data == null ? null : data.characteristicId);
        if (c == null || data.value == null) {
            failWithCode(NO_CONNECTION, activity.getString(R.string.bluetooth_no_connection));
            return;
        }
        byte[] bytes = data.value.getBytes(Charset.forName("GBK"));
        c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        for (int i = 0; i < bytes.length; i += PACKET) {
            c.setValue(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + PACKET)));
            if (!gatt.writeCharacteristic(c)) {
                failWithCode(NO_CONNECTION, activity.getString(R.string.bluetooth_no_connection));
                return;
            }
        }
        succeed();
    }
}

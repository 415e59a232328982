package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.yhej.yzj.R;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bluetooth.getBLEDeviceCharacteristics {deviceId, serviceId}: {characteristics: [{uuid,
 * properties: {read, write, notify, indicate}}]} of the service.
 */
public class GetBleDeviceCharacteristicsOperation extends BluetoothOperation<BleParams> {
    @Override
    protected void handle(BluetoothAdapter adapter, BleParams data) {
        BluetoothGatt gatt = data == null ? null : BluetoothHub.get().connection(data.deviceId);
        if (gatt == null) {
            failWithCode(NO_CONNECTION, activity.getString(R.string.bluetooth_no_connection));
            return;
        }
        BluetoothGattService service;
        try {
            service = data.serviceId == null ? null : gatt.getService(UUID.fromString(data.serviceId));
        } catch (IllegalArgumentException e) {
            service = null;
        }
        if (service == null) {
            failWithMessage(activity.getString(R.string.js_bridge_2));
            return;
        }
        JSONObject result = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                list.put(new JSONObject().put("uuid", c.getUuid().toString()).put("properties", new JSONObject()
                        .put("read", (p & BluetoothGattCharacteristic.PROPERTY_READ) != 0)
                        .put("write", (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0)
                        .put("notify", (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                        .put("indicate", (p & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0)));
            }
            result.put("characteristics", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        succeed(result);
    }
}

package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.yhej.yzj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bluetooth.getBLEDeviceServices {deviceId}: {services: [{uuid, isPrimary}]} of the connected device.
 */
public class GetBleDeviceServicesOperation extends BluetoothOperation<BleParams> {
    @Override
    protected void handle(BluetoothAdapter adapter, BleParams data) {
        BluetoothGatt gatt = data == null ? null : BluetoothHub.get().connection(data.deviceId);
        if (gatt == null) {
            failWithCode(NO_CONNECTION, activity.getString(R.string.bluetooth_no_connection));
            return;
        }
        JSONObject result = new JSONObject();
        try {
            JSONArray services = new JSONArray();
            for (BluetoothGattService service : gatt.getServices()) {
                services.put(new JSONObject().put("uuid", service.getUuid().toString())
                        .put("isPrimary", service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY));
            }
            result.put("services", services);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        succeed(result);
    }
}

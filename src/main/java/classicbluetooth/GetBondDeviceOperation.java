package classicbluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.galvonex.android.service.base.IProguard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bluetooth.BluetoothOperation;

/**
 * bluetooth.getBondDevice: {devices: [{deviceId, name}]}, the classic devices paired with the phone.
 */
public class GetBondDeviceOperation extends BluetoothOperation<IProguard> {
    @Override
    protected void handle(BluetoothAdapter adapter, IProguard data) {
        JSONObject result = new JSONObject();
        try {
            JSONArray devices = new JSONArray();
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.put(new JSONObject().put("deviceId", device.getAddress()).put("name", device.getName()));
            }
            result.put("devices", devices);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        succeed(result);
    }
}

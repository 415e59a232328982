package bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.galvonex.android.service.base.IProguard;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bluetooth.getBluetoothDevices: the devices the scan found so far: {devices: [{deviceId, name, RSSI}]}.
 */
public class GetBluetoothDevicesOperation extends BluetoothOperation<IProguard> {
    @Override
    protected void handle(BluetoothAdapter adapter, IProguard data) {
        JSONObject result = new JSONObject();
        try {
            result.put("devices", new JSONArray(new Gson().toJson(BluetoothHub.get().devices())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        succeed(result);
    }
}

package bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * bluetooth.getBluetoothAdapterState: {available, discovering}.
 */
public class GetBluetoothAdapterStateOperation extends BluetoothOperation<IProguard> {
    @Override
    protected boolean needsEnabled() {
        return false;
    }

    @Override
    protected void handle(BluetoothAdapter adapter, IProguard data) {
        JSONObject state = new JSONObject();
        try {
            state.put("available", adapter.isEnabled());
            state.put("discovering", BluetoothHub.get().isDiscovering());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        succeed(state);
    }
}

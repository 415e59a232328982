package bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.yhej.yzj.R;

import org.json.JSONObject;

/**
 * Base of the bluetooth.* calls: a device without a Bluetooth adapter answers error 10001, and so
 * does a call that needs the adapter on while it is off.
 */
public abstract class BluetoothOperation<D extends IProguard> extends BaseOperation<D> {

    protected static final int NOT_AVAILABLE = 10001;
    protected static final int NO_CONNECTION = 10006;

    @Override
    protected void handleData(D data) {
        BluetoothAdapter adapter = BluetoothHub.get().adapter();
        if (adapter == null || (needsEnabled() && !adapter.isEnabled())) {
            failWithCode(NOT_AVAILABLE, activity.getString(R.string.bluetooth_not_available));
            return;
        }
        try {
            handle(adapter, data);
        } catch (SecurityException e) {
            failWithMessage(e.getMessage());
        }
    }

    protected boolean needsEnabled() {
        return true;
    }

    protected abstract void handle(BluetoothAdapter adapter, D data);

    protected void succeed() {
        succeed(new JSONObject());
    }
}

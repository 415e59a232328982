package bluetooth;

import com.galvonex.android.service.base.IProguard;

/**
 * Parameters of the bluetooth.* calls: the device, its service and characteristic, a value (hex
 * text; plain text for BLEPrint) and the notify state.
 */
public class BleParams implements IProguard {
    public String deviceId;
    public String serviceId;
    public String characteristicId;
    public String value;
    public boolean state;
}

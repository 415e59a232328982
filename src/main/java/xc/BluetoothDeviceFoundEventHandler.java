package xc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

import wc.JsEventHandler;

/**
 * Tells the page a Bluetooth device was found.
 */
public class BluetoothDeviceFoundEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.BLUETOOTH_DEVICE_FOUND;
    }
}

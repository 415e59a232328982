package xc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

import wc.JsEventHandler;

/**
 * Tells the page a Bluetooth connection state changed.
 */
public class BluetoothConnectionStateChangeEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.BLUETOOTH_CONNECTION_STATE_CHANGE;
    }
}

package xc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

import wc.JsEventHandler;

/**
 * Tells the page the Bluetooth adapter state changed.
 */
public class BluetoothStateChangeEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.BLUETOOTH_STATE_CHANGE;
    }
}

package xc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

import wc.JsEventHandler;

/**
 * Tells the page a BLE connection state changed.
 */
public class BleConnectionStateChangeEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.BLE_CONNECTION_STATE_CHANGE;
    }
}

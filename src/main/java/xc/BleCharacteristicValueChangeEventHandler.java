package xc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

import wc.JsEventHandler;

/**
 * Tells the page a BLE characteristic value changed.
 */
public class BleCharacteristicValueChangeEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.BLE_CHARACTERISTIC_VALUE_CHANGE;
    }
}

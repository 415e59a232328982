package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page the soft keyboard was shown or hidden, with its sizes.
 */
public class KeyboardChangeEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.KEYBOARD_CHANGE;
    }
}

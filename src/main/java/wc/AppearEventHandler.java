package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page it has come to the front.
 */
public class AppearEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.APPEAR;
    }
}

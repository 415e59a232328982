package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page it has gone to the background.
 */
public class DisappearEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.DISAPPEAR;
    }
}

package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page the back key was pressed.
 */
public class BackPressEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.BACK_PRESS;
    }
}

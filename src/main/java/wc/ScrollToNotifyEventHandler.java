package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page the view scrolled to its notify point.
 */
public class ScrollToNotifyEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.SCROLL_TO_NOTIFY;
    }
}

package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page the top guide was tapped.
 */
public class TopGuideTappedEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.TOP_GUIDE_TAPPED;
    }
}

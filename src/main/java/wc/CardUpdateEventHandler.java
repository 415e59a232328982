package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page its card data changed.
 */
public class CardUpdateEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.CARD_UPDATE;
    }
}

package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page the network is back.
 */
public class NetworkAvailableEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.NETWORK_AVAILABLE;
    }
}

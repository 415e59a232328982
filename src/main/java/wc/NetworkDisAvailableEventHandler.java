package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page the network is gone.
 */
public class NetworkDisAvailableEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.NETWORK_DIS_AVAILABLE;
    }
}

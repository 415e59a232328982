package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page the app came back from the background.
 */
public class AppBackEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.APP_BACK;
    }
}

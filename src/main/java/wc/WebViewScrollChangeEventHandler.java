package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page the web view scrolled.
 */
public class WebViewScrollChangeEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.WEB_VIEW_SCROLL_CHANGE;
    }
}

package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page the title bar was double-clicked.
 */
public class TitleDoubleClickEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.TITLE_DOUBLE_CLICK;
    }
}

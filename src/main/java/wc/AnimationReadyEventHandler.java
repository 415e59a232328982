package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page the opening animation is ready.
 */
public class AnimationReadyEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.ANIMATION_READY;
    }
}

package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page the opening animation has started.
 */
public class AnimationStartEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.ANIMATION_START;
    }
}

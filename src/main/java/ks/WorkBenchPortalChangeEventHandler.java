package ks;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

import wc.JsEventHandler;

/**
 * Tells the page the workbench portal changed.
 */
public class WorkBenchPortalChangeEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.WORK_BENCH_PORTAL_CHANGE;
    }
}

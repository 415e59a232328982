package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

/**
 * Tells the page the workbench's common apps changed.
 */
public class WorkBenchCommonAppChangeEventHandler extends JsEventHandler {

    @Override
    protected JsEvent getEvent() {
        return JsEvent.WORK_BENCH_COMMON_APP_CHANGE;
    }
}

/*
 * Simulates a tap on the hosting web view at a point a web page gives in dp. execute validates "x"
 * and "y", converts them to pixels and posts a down event after 100 ms and an up event after 110
 * ms on the view. It answers at once with an empty result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;

import db.DensityUtils;
import com.galvonex.web.view.WebViewCompat;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * Simulate Touch API.
 */
public class TouchSimulateOperation extends BaseJsOperation {

    @Override
    public void execute(BridgeRequest reques, JsResponse jsResponse) throws Exception {
        JSONObject params = reques.getParams();
        if (params == null) {
            jsResponse.setSuccess(false);
            jsResponse.setAsync(true);
            jsResponse.setError("param is null");
            return;
        }

        if (!params.has("x") || !params.has("y")) {
            jsResponse.setSuccess(false);
            jsResponse.setAsync(true);
            jsResponse.setError("no x or y");
            return;
        }

        // -1 doubles as the marker for a non-int value, so a real coordinate of -1 is rejected
        // too. optInt also accepts numeric strings and truncates decimals, so "12" and 12.7 both
        // give 12.
        int x = params.optInt("x", -1);
        int y = params.optInt("y", -1);

        if (x == -1 || y == -1) {
            jsResponse.setSuccess(false);
            jsResponse.setAsync(true);
            jsResponse.setError("x or y is not int");
            return;
        }


        WebViewCompat webHost = getHostContext();
        // If the host is not a View, the method returns with nothing set on the response.
        if (!(webHost instanceof  View)) {
            return;
        }

        final View view = (View) webHost;
        final int px = DensityUtils.dpToPx(view.getContext(), x);
        final int py = DensityUtils.dpToPx(view.getContext(), y);

        // The 10 ms gap between the two posts keeps the up event after the down event. Each event
        // takes its own uptimeMillis for both its down time and its event time.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, px, py, 0));

            }
        }, 100);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, px, py, 0));

            }
        }, 110);

        // The result is set before the events fire, so success means the tap was scheduled.
        jsResponse.setSuccess(true);
        jsResponse.setAsync(true);
        jsResponse.setResult(new JSONObject());


    }

    public TouchSimulateOperation(Activity activity, Object... more) {
        super(activity, more);
    }
}

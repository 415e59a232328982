/*
 * Connects a JavaScript request to a meeting-creation presenter. execute reads the request's JSON
 * parameters, marks the response asynchronous, and passes the host activity and those parameters
 * to the presenter a subclass supplies. The page is answered with the presenter's result JSON when
 * its callback fires. Activity results are never consumed.
 */
package app.meeting.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.meeting.common.create.MeetingCreatePresenter;

import kd.ActivityResultListener;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

public abstract class MeetingCreateBridge extends BaseJsOperation implements ActivityResultListener {


    @Override
    public void execute(BridgeRequest req, JsResponse res) throws Exception {
        JSONObject jo = req.getParams();
        // Marked asynchronous because the answer comes later through the presenter callback, not
        // when execute returns.
        res.setAsync(true);

        // The host activity must be a FragmentActivity, or this cast throws ClassCastException.
        createPresenter().create(
                (FragmentActivity) activity,
                jo,
                new MeetingCreatePresenter.Callback() {
                    @Override
                    public void onResult(JSONObject jsonResp) {
                        //发起会议之后状态回调js
                        response.success(jsonResp);
                    }
                });
    }

    /**
     * Called on every execute, so each request gets whatever presenter the subclass returns at
     * that moment.
     */
    protected abstract MeetingCreatePresenter createPresenter();

    public MeetingCreateBridge(Activity activity, Object... rest) {
        super(activity, rest);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false, so no activity result is claimed by this bridge.
        return false;
    }
}

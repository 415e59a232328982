/*
 * Network task that asks the server for updates of one command type, sent only on the long channel
 * according to its annotation. It has a total timeout of 600000 ms (10 × 60 × 1000) and a
 * retryCount of -1. For a "query_message" task started for session open, entering the foreground
 * or a network change, it sets a 1500 ms cancel delay on start. On a clean finish it clears that
 * delay and sends a service event. Every task end is reported with its type and error code.
 */
package app.querytask;

import android.os.RemoteException;
import android.text.TextUtils;

import logging.Logger;

import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.utils.TaskProperty;

import task.BaseBusinessTask;
import task.TaskKinds;

import org.json.JSONException;
import org.json.JSONObject;

@TaskProperty(longChannelSupport = true, shortChannelSupport = false, host = "", path = "", cmdID = 2)
public class QueryTask extends BaseBusinessTask {
    private String taskType;

    public QueryTask(String queryCmd, String lastUpdateTime) {
        super(new JSONObject(), new JSONObject());
        // For queryCmd "message" the type is "query_message", which is the only type
        // isRefreshReason accepts.
        taskType = "query_" + queryCmd;
        kind = TaskKinds.QUERY;
        properties.putInt("totalTimeout", 10 * 60 * 1000);
        properties.putInt("retryCount", -1);

        try {
            request.put("cmd", queryCmd);
            request.put("type", "query");
            // An empty lastUpdateTime is left out of the request entirely.
            if (!TextUtils.isEmpty(lastUpdateTime)) {
                request.put("lastUpdateTime", lastUpdateTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isRefreshReason() {
        if ("query_message".equals(taskType)) {
            // The reason is read from the task extras, so it must be set before the task starts or
            // ends.
            String reason = getExtras().getString("reason");
            return "open_session_succ".equals(reason) || "enter_foreground".equals(reason) || "network_change".equals(reason);
        }
        return false;
    }

    @Override
    public void onTaskStart(int taskID) throws RemoteException {
        super.onTaskStart(taskID);
        if (isRefreshReason()) {
            MarsServiceProxy.getInstance().setCancelDelay(taskID, 1500L);
        }
    }

    @Override
    public void onTaskEnd(int taskID, int errType, int errCode) throws RemoteException {
        super.onTaskEnd(taskID, errType, errCode);
        // Only a result with both errType and errCode equal to 0 resets the delay to -1 and sends
        // the event; failures leave the start-time delay as it was.
        if (errType == 0 && errCode == 0 && isRefreshReason()) {
            MarsServiceProxy.getInstance().setCancelDelay(taskID, -1L);
            MarsServiceProxy.getInstance().sendEvent(2, 202, null, null, null);

        }
        // Runs for every ending, whether it succeeded or failed.
        reportTaskEnd(taskID, taskType, errCode);
    }

    /**
     * Wraps an existing request and response as they are: it sets neither kind nor any request
     * fields, only the same timeout, retry count and the given task type.
     */
    public QueryTask(JSONObject req, JSONObject rsp, String taskType) {
        super(req, rsp);
        properties.putInt("totalTimeout", 10 * 60 * 1000);
        properties.putInt("retryCount", -1);
        this.taskType = taskType;
    }

    @Override
    public void onPostDecode(JSONObject rsp) {
        Logger.debug("yzj-im", "BusinessTask onPostDecode, response = " + rsp);
    }

    @Override
    public void onPreEncode(JSONObject req) {
        Logger.debug("yzj-im", "BusinessTask onPreEncode, req = " + req);
    }
}

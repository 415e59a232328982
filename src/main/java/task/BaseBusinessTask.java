package task;

import android.os.Bundle;
import android.os.RemoteException;

import com.galvonex.imsdk.mars.utils.TaskProperty;

import org.json.JSONObject;

import logging.Logger;

/**
 * A JSON request/response task sent over the IM link. Its properties (channels, host, path,
 * command id, timeouts) start from the class's TaskProperty; extras carry what the sender adds,
 * e.g. the reason of a query.
 */
public abstract class BaseBusinessTask {
    protected final JSONObject request;
    protected final JSONObject response;
    protected final Bundle properties = new Bundle();
    protected int kind = TaskKinds.NORMAL;
    private final Bundle extras = new Bundle();

    public BaseBusinessTask(JSONObject request, JSONObject response) {
        this.request = request;
        this.response = response;
        TaskProperty property = getClass().getAnnotation(TaskProperty.class);
        if (property != null) {
            properties.putBoolean("longSupport", property.longChannelSupport());
            properties.putBoolean("shortSupport", property.shortChannelSupport());
            properties.putString("host", property.host());
            properties.putString("path", property.path());
            properties.putInt("cmdId", property.cmdID());
        }
    }

    public JSONObject getRequest() {
        return request;
    }

    public Bundle getProperties() {
        return properties;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void onTaskStart(int taskID) throws RemoteException {
    }

    public void onTaskEnd(int taskID, int errType, int errCode) throws RemoteException {
    }

    /** Logs how a task of taskType ended. */
    protected void reportTaskEnd(int taskID, String taskType, int errCode) {
        Logger.info("yzj-im", "task " + taskID + " (" + taskType + ") ended, errCode = " + errCode);
    }

    /** Called with the request just before it is sent. */
    public void onPreEncode(JSONObject req) {
    }

    /** Called with the response once it is read. */
    public void onPostDecode(JSONObject rsp) {
    }
}

package classify;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.team.settings.TeamPrefs;
import logging.Logger;

/**
 * Loads the user's group classifies ("notifyClassify") or the groups of one classify
 * ("notifyGroupClassify") after the server said they changed, keeps them per team, and stores the
 * change time under the notice's type. A failed request leaves the time, so the next notice asks again.
 */
public final class GroupClassifyManager {

    private static final String TAG = "GroupClassifyManager";

    private GroupClassifyManager() {
    }

    public static void syncClassify(long updateTime) {
        send(new ClassifyRequest("xuntong/ecLite/convers/groupClassify/list.action", null,
                new Callback("groupClassifyList", "notifyClassify", updateTime, null)));
    }

    /** onDone, when given, runs after the groups were stored. */
    public static void syncGroupClassify(String classifyId, long updateTime, Runnable onDone) {
        send(new ClassifyRequest("xuntong/ecLite/convers/groupClassify/groups.action", classifyId,
                new Callback("groupClassify_" + classifyId, "notifyGroupClassify", updateTime, onDone)));
    }

    private static void send(ClassifyRequest request) {
        NetManager.getInstance().sendRequest(request);
    }

    private static final class Callback extends Response.ResponseCallback<String> {
        private final String dataKey;
        private final String timeKey;
        private final long updateTime;
        private final Runnable onDone;

        Callback(String dataKey, String timeKey, long updateTime, Runnable onDone) {
            this.dataKey = dataKey;
            this.timeKey = timeKey;
            this.updateTime = updateTime;
            this.onDone = onDone;
        }

        @Override
        protected void onSuccess(String result) {
            TeamPrefs.saveString(dataKey, result);
            TeamPrefs.setLong(timeKey, updateTime);
            if (onDone != null) {
                onDone.run();
            }
        }

        @Override
        protected void onFailure(NetworkException e) {
            Logger.e(TAG, dataKey + " not synced: " + e.getMessage());
        }
    }

    private static final class ClassifyRequest extends PureJSONRequest<String> {
        private final String classifyId;

        ClassifyRequest(String path, String classifyId, Response.ResponseCallback<String> callback) {
            super(UrlUtils.buildUrl(path), callback);
            this.classifyId = classifyId;
        }

        @Override
        public String getPureJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("classifyId", classifyId);
            return json.toString();
        }

        @Override
        protected String parse(String result) {
            return result;
        }
    }
}

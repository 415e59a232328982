/*
 * Handles "mCloudParam" pushes. It syncs cloud parameters for the pushed time when no local time
 * is stored, or when the pushed time is newer than the stored one.
 */
package app.push;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;

import db.HighlightUtils;

import org.json.JSONObject;

import app.sync.DataSyncManager;
import cmd.CmdHandler;

public class MCloudParamCmdHandler extends CmdHandler {

    @Override
    protected void handleCommand(JSONObject data) {
        String lastReceiveUpdateTime = data.optString("lastUpdateTime");
        String mCloudParamUpdateTime = UserPrefs.getMCloudParamLastUpdateTime();
        if (HighlightUtils.isEmpty(mCloudParamUpdateTime)) {
            DataSyncManager.getInstance().syncMCloudParams(lastReceiveUpdateTime);
        } else if (lastReceiveUpdateTime.compareTo(mCloudParamUpdateTime) > 0) {
            DataSyncManager.getInstance().syncMCloudParams(lastReceiveUpdateTime);
        }
    }

    @NonNull
    @Override
    public String getCmdType() {
        return "mCloudParam";
    }
}

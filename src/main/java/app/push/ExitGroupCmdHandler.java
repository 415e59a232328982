/*
 * Handles "exitGroup" pushes. It starts a sync of exited groups when no local update time is
 * stored yet, or when the pushed time is newer than the stored one.
 */
package app.push;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;

import db.HighlightUtils;

import org.json.JSONObject;

import app.sync.DataSyncManager;
import cmd.CmdHandler;

public class ExitGroupCmdHandler extends CmdHandler {

    @Override
    protected void handleCommand(JSONObject data) {
        String receiveUpdateTime = data.optString("lastUpdateTime");
        String exitGroupLastUpdateTime = UserPrefs.getExitGroupsLastUpdateTime();
        if (HighlightUtils.isEmpty(exitGroupLastUpdateTime)) {
            DataSyncManager.getInstance().syncExitGroups();
        } else if (receiveUpdateTime.compareTo(exitGroupLastUpdateTime) > 0) {
            DataSyncManager.getInstance().syncExitGroups();
        }
    }

    @NonNull
    @Override
    public String getCmdType() {
        return "exitGroup";
    }
}

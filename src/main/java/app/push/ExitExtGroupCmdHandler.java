/*
 * Handles "exitExtGroup" pushes. It starts a sync of exited external groups when no local update
 * time is stored, or when the pushed time is newer than the stored one.
 */
package app.push;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;

import db.HighlightUtils;

import org.json.JSONObject;

import app.sync.DataSyncManager;
import cmd.CmdHandler;

public class ExitExtGroupCmdHandler extends CmdHandler {

    @Override
    protected void handleCommand(JSONObject data) {
        String lastUpdateTime = data.optString("lastUpdateTime");
        String exitExtGroupLastUpdateTime = UserPrefs.getExitExtGroupsLastUpdateTime();
        if (HighlightUtils.isEmpty(exitExtGroupLastUpdateTime)) {
            DataSyncManager.getInstance().syncExitExtGroups();
        } else if (lastUpdateTime.compareTo(exitExtGroupLastUpdateTime) > 0) {
            DataSyncManager.getInstance().syncExitExtGroups();
        }
    }

    @NonNull
    @Override
    public String getCmdType() {
        return "exitExtGroup";
    }
}

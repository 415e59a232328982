/*
 * Handles "extMessageRead" pushes. It syncs external-message unread state for the pushed time when
 * no read time is stored, or when the pushed time is newer than the stored one.
 */
package app.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;

import db.HighlightUtils;

import org.json.JSONObject;

import app.sync.DataSyncManager;
import cmd.CmdHandler;

public class ExtMessageReadCmdHandler extends CmdHandler {
    @Override
    protected void handleCommand(JSONObject data) {
        String updateTime = data.optString("lastUpdateTime");
        // An empty or missing pushed time ends handling, so the sync never receives an empty
        // value.
        if (TextUtils.isEmpty(updateTime)) {
            return;
        }
        String current = UserPrefs.getExtMsgLastReadUpdateTime();
        if (HighlightUtils.isEmpty(current)) {
            DataSyncManager.getInstance().syncExtMsgUnread(updateTime);
        } else if (updateTime.compareTo(current) > 0) {
            DataSyncManager.getInstance().syncExtMsgUnread(updateTime);
        }
    }

    @NonNull
    @Override
    public String getCmdType() {
        return "extMessageRead";
    }
}

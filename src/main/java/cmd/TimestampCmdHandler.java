package cmd;

import android.text.TextUtils;

import org.json.JSONObject;

import app.sync.DataSyncManager;

/**
 * A command that only says "data of this type changed at lastUpdateTime". When the pushed time is
 * newer than the locally stored one (times compare as strings, as the server sends them), a sync
 * of this command type is requested from DataSyncManager, at once for realtime commands.
 */
public abstract class TimestampCmdHandler extends CmdHandler {

    /**
     * The update time stored locally for this data; empty or null when nothing was synced yet.
     */
    protected abstract String getLastUpdateTime();

    /**
     * Whether the sync runs at once instead of being merged with pushes that follow shortly.
     */
    protected abstract boolean isRealtime();

    @Override
    protected void handleCommand(JSONObject data) {
        String pushed = data.optString("lastUpdateTime");
        String local = getLastUpdateTime();
        if (TextUtils.isEmpty(local) || pushed.compareTo(local) > 0) {
            DataSyncManager.getInstance().requestSync(getCmdType(), pushed, isRealtime());
        }
    }
}

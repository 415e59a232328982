/*
 * Handles "fullPush" commands. It logs the whole payload and passes the type and the msg, read as
 * a string, to DelegateHelper.parseFullPushCmd.
 */
package app.push;

import androidx.annotation.NonNull;

import logging.Logger;

import com.galvonex.delegate.DelegateHelper;

import org.json.JSONObject;

import cmd.CmdHandler;

public class FullPushCmdHandler extends CmdHandler {
    private static final String TAG = "m";

    @Override
    protected void handleCommand(JSONObject data) {
        Logger.e(TAG, "realHandSingleMessage: " + data.toString());
        String cmdPlugin = data.optString("type");
        String cmdData = data.optString("msg");
        // optString returns "" rather than null for a missing key, so the delegate is called even
        // when msg is absent.
        if (cmdData != null) {
            DelegateHelper.INSTANCE.parseFullPushCmd(cmdPlugin, cmdData);
        }
    }

    @NonNull
    @Override
    public String getCmdType() {
        return "fullPush";
    }
}

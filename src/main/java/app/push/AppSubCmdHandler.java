/*
 * Handles "appSub" push commands by passing the pushed lastUpdateTime string straight to
 * AppRepository; no comparison with a stored value happens here.
 */
package app.push;

import androidx.annotation.NonNull;

import apps.AppRepository;
import cmd.CmdHandler;

import org.json.JSONObject;

public class AppSubCmdHandler extends CmdHandler {
    @Override
    protected void handleCommand(JSONObject data) {
        AppRepository.updateLastTime(data.optString("lastUpdateTime"));
    }

    @NonNull
    @Override
    public String getCmdType() {
        return "appSub";
    }
}

package cmd;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Base of the handlers for commands the server pushes over the IM link (app/push). Each handler
 * takes the commands of one type, named by {@link #getCmdType()}; CmdDispatcher
 * hands it each pushed object of that type.
 */
public abstract class CmdHandler {

    /**
     * The command type this handler takes, e.g. "exitGroup".
     */
    @NonNull
    public abstract String getCmdType();

    /**
     * Handles the data of one pushed command of this type.
     */
    protected abstract void handleCommand(JSONObject data);
}

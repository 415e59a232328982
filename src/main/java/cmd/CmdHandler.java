package cmd;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Base of the handlers for commands the server pushes over the IM link (app/push). Each handler
 * takes the commands of one type, named by {@link #getCmdType()}; the dispatcher in this package
 * hands it the "data" object of each such command.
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

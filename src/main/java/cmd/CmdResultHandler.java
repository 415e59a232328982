package cmd;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Takes the result the link reports for one kind of request (e.g. "auth" for the session),
 * handed over by CmdDispatcher as a pushed object of that type.
 */
public interface CmdResultHandler {

    @NonNull
    String getCmdType();

    void handleResult(JSONObject data);

    /** Drops the work this handler has under way. */
    void cancel();
}

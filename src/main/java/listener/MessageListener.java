package listener;

import org.json.JSONException;

/**
 * Receives the commands pushed over the IM link, keyed by their "cmd" value.
 */
public interface MessageListener {

    boolean canHandle(String cmd);

    void onReceive(String cmd, String message) throws JSONException;
}

/*
 * Receives a server response already parsed into a JSONObject.
 */
package app.net.callback;

import org.json.JSONObject;

public interface JsonCallback {

    void onJsonReceived(JSONObject responseJSON);
}

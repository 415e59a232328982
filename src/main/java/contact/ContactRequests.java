package contact;

import android.content.Context;

import com.dornemex.eas.eclite.message.openserver.AddContactsResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.NetCallback;

/**
 * Requests about the user's contacts.
 */
public final class ContactRequests {

    private ContactRequests() {
    }

    /**
     * Adds personIds to the user's contacts; groupId and message are sent only when given. The
     * callback gets an AddContactsResponse.
     */
    public static void addContacts(Context context, String groupId, List<String> personIds, String message,
                                   NetCallback<NetResponse> callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("personIds", new JSONArray(personIds).toString());
        if (groupId != null) {
            params.put("groupId", groupId);
        }
        if (message != null) {
            params.put("message", message);
        }
        NetClient.sendRequest(new NetRequest() {
            @Override
            public String getPath() {
                return "openaccess/newrest/addContacts";
            }

            @Override
            public Map<String, String> getParams() {
                return params;
            }
        }, new AddContactsResponse(), callback);
    }
}

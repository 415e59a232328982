package extfriend;

import android.app.Activity;

import com.dornemex.eas.eclite.message.openserver.AddExtFriendResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.NetCallback;

/**
 * Requests on the user's external friends.
 */
public final class ExtFriendRequests {

    private ExtFriendRequests() {
    }

    /** Adds the persons as external friends, with an optional greeting and tags; the reply is an AddExtFriendResponse. */
    public static void addExtFriends(Activity activity, final String message, final List<String> personIds, final String tags,
                                     NetCallback<NetResponse> callback) {
        NetRequest request = new NetRequest() {
            @Override
            public String getPath() {
                return "openaccess/newrest/addExtFriends";
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("personIds", new JSONArray(personIds).toString());
                if (message != null) {
                    params.put("message", message);
                }
                if (tags != null) {
                    params.put("tags", tags);
                }
                return params;
            }
        };
        NetClient.send(activity, request, new AddExtFriendResponse(), callback);
    }
}

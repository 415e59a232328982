package group;

import com.dornemex.eas.eclite.message.GroupRequest;
import com.dornemex.eas.eclite.message.GroupResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.melvenix.android.dao.XTMessageDataHelper;

import app.AppContext;
import network.NetCallback;

/**
 * Loads a chat group from the server and stores it, so its chat can open; the callback hears on
 * the main thread whether the group came.
 */
public class GroupLoader {

    private final GroupLoadCallback callback;

    public GroupLoader(GroupLoadCallback callback, String groupId) {
        this.callback = callback;
    }

    public void load(String groupId) {
        GroupRequest request = new GroupRequest();
        request.setGroupId(groupId);
        NetClient.send(request, new GroupResponse(), new NetCallback<NetResponse>() {
            @Override
            public void onResponse(NetResponse response) {
                GroupResponse groupResponse = (GroupResponse) response;
                boolean loaded = groupResponse.isOk() && groupResponse.getGroup() != null;
                if (loaded) {
                    new XTMessageDataHelper(AppContext.getContext()).saveGroup(groupResponse.getGroup());
                }
                callback.onResult(loaded);
            }
        });
    }
}

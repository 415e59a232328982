/*
 * Runs on the main thread after the share message has been prepared in the background. If the
 * activity reports the message as ready, it asks the server to create a new group from the chosen
 * members and settings. The response goes to a listener that parses the new group off the main
 * thread. The activity then sends the prepared message into that group.
 */
package com.dornemex.eas.eclite.ui;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.CreateGroupRequestV3;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

class CreateGroupCallback implements Consumer<Object> {

    final DialogShareChoiceActivity activity;
    final String messageContent;
    final String groupName;
    /**
     * Raw list of member ids taken from the create-group screen's result and passed straight into
     * the creation request.
     */
    final ArrayList personIds;
    final String groupClassifyId;
    final String customHeaderId;
    final boolean onlyManagerAtAll;
    final boolean allowNewMemberViewHistory;
    final boolean isSaleMode;

    CreateGroupCallback(DialogShareChoiceActivity activity, String messageContent, String groupName,
                        ArrayList personIds, String groupClassifyId, String customHeaderId, boolean onlyManagerAtAll, boolean allowNewMemberViewHistory, boolean isSaleMode) {
        this.activity = activity;
        this.messageContent = messageContent;
        this.groupName = groupName;
        this.personIds = personIds;
        this.groupClassifyId = groupClassifyId;
        this.customHeaderId = customHeaderId;
        this.onlyManagerAtAll = onlyManagerAtAll;
        this.allowNewMemberViewHistory = allowNewMemberViewHistory;
        this.isSaleMode = isSaleMode;
    }

    @Override
    public void accept(Object o) throws Exception {

        // When the message could not be built or the light-app request failed, checkShareReady has
        // already finished the activity and shown a tip, so no group is created.
        if (!activity.checkShareReady()) {
            return;
        }

        CreateGroupResponseListener listener =
                new CreateGroupResponseListener(this);
        NetManager.getInstance().sendRequest(new CreateGroupRequestV3(
                groupName,
                personIds,
                groupClassifyId,
                customHeaderId,
                onlyManagerAtAll,
                allowNewMemberViewHistory,
                isSaleMode ? activity.groupClass : null,
                listener
        ));
    }
}

package app.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.GroupSearchResult;
import com.galvonex.search.groupchat.model.remote.SearchGroupRequest;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.contact.PersonCacheLoader;
import async.AsyncExecutor;
import db.BackgroundTasks;
import logging.Logger;
import msgevents.UnreadChangedEvent;

/**
 * Acts on the syncs DataSyncManager announces. The group list (KIND_GROUP_LIST): every group of
 * the user is fetched from the server (the group search with no name, page by page) and stored in
 * the group table; a stored group keeps its last message and unread count when the server's copy
 * carries no last message; the groups' participants are stored as persons (PersonCacheLoader).
 * The groups left (KIND_EXIT_GROUPS): the group list is synced so, and the stored groups
 * (TYPE_MULTI) that it no longer holds are removed. The screens that show unread counts are
 * told; a failed sync stores nothing.
 */
public class SyncReceiver extends BroadcastReceiver {

    private static final String TAG = "SyncReceiver";
    static final int PAGE_ROWS = 50;

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(DataSyncManager.EXTRA_KIND);
        if (DataSyncManager.KIND_GROUP_LIST.equals(kind) || DataSyncManager.KIND_EXIT_GROUPS.equals(kind)) {
            syncGroups(1, new ArrayList<Group>(), DataSyncManager.KIND_EXIT_GROUPS.equals(kind));
        }
    }

    private void syncGroups(final int page, final List<Group> found, final boolean dropLeft) {
        SearchGroupRequest request = new SearchGroupRequest(new Response.ResponseCallback<GroupSearchResult>() {
            @Override
            protected void onSuccess(GroupSearchResult result) {
                if (result == null) {
                    return;
                }
                if (result.list != null) {
                    found.addAll(result.list);
                }
                if (result.hasMore) {
                    syncGroups(page + 1, found, dropLeft);
                } else {
                    saveGroups(found, dropLeft);
                }
            }

            @Override
            protected void onFailure(NetworkException e) {
                Logger.warn(TAG, "group list sync failed: " + e.getErrorMessage());
            }
        });
        request.put("pageIndex", page);
        request.put("pageRows", PAGE_ROWS);
        request.put("criteria", "");
        NetManager.getInstance().sendRequest(request);
    }

    private static void saveGroups(List<Group> groups, boolean dropLeft) {
        List<String> groupIds = new ArrayList<>();
        for (Group group : groups) {
            Group stored = Cache.loadGroup(group.groupId);
            if (stored != null && group.lastMsgId == null) {
                group.lastMsg = stored.lastMsg;
                group.lastMsgId = stored.lastMsgId;
                group.lastMsgContent = stored.lastMsgContent;
                group.lastMsgSendTime = stored.lastMsgSendTime;
                group.unreadCount = stored.unreadCount;
            }
            groupIds.add(group.groupId);
        }
        if (dropLeft) {
            for (Group stored : Cache.loadGroups()) {
                if (stored.groupType == Group.TYPE_MULTI && !groupIds.contains(stored.groupId)) {
                    GroupCacheItem.deleteGroup(stored.groupId);
                }
            }
        }
        new XTMessageDataHelper(AppContext.getContext()).saveGroups(groups, true);
        loadParticipants(groups);
        UnreadChangedEvent event = new UnreadChangedEvent();
        event.groupIds = groupIds;
        BackgroundTasks.post(event);
    }

    /** The groups' participants (public accounts left out) are stored as persons, so the colleague lists show them. */
    private static void loadParticipants(List<Group> groups) {
        final List<String> personIds = new ArrayList<>();
        for (Group group : groups) {
            for (String personId : group.paticipantIds == null ? new ArrayList<String>() : group.paticipantIds) {
                if (!personIds.contains(personId) && !personId.startsWith("XT-")) {
                    personIds.add(personId);
                }
            }
        }
        AsyncExecutor.execute(personIds, new AsyncExecutor.AsyncCallback<List<String>>() {
            @Override
            public void doInBackground(List<String> ids) {
                PersonCacheLoader.loadPersonsInBatches(ids, 0);
            }
        });
    }
}

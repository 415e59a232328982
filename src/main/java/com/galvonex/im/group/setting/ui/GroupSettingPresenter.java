package com.galvonex.im.group.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.dornemex.eas.eclite.ui.GroupQRCodeActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.activity.SearchAppMsgActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cache.GroupClassifyCache;
import db.ToastUtils;
import logging.Logger;
import navigation.ChatNavigator;

/**
 * The group settings screen's logic: the group it shows, the server changes of its switches,
 * records and membership, and the screens its rows open. Results go back to the
 * GroupSettingLayout.
 */
public class GroupSettingPresenter {

    static final int REQUEST_CLASSIFY = 110;
    static final int REQUEST_GROUP_NAME = 111;
    static final int REQUEST_NICKNAME = 112;

    private final GroupSettingActivity activity;
    private GroupSettingLayout layout;
    private Group group;

    public GroupSettingPresenter(GroupSettingActivity activity) {
        this.activity = activity;
    }

    void setLayout(GroupSettingLayout layout) {
        this.layout = layout;
    }

    /**
     * Loads the stored group of the intent's "groupId" or, without one, the one-to-one chat with
     * "userId"; false when there is none.
     */
    boolean loadGroup(Intent intent) {
        String groupId = intent.getStringExtra("groupId");
        group = TextUtils.isEmpty(groupId) ? Cache.getGroupByPersonId(intent.getStringExtra("userId")) : Cache.loadGroup(groupId);
        return group != null;
    }

    public Group getGroup() {
        return group;
    }

    public GroupClassifyEntity getClassify() {
        return GroupClassifyCache.getInstance().getByGroupId(group.groupId);
    }

    /**
     * Sets status key ("favorite", "push", "top") to the opposite of current on the server; on
     * success the group's flag follows. The layout is told either way.
     */
    public void switchSetting(boolean current, final String key) {
        final boolean on = !current;
        SetGroupStatusRequest request = new SetGroupStatusRequest(new Response.ResponseCallback<SetGroupStatusRequest.Result>() {
            @Override
            protected void onSuccess(SetGroupStatusRequest.Result result) {
                group.setStatusBit(statusBit(key), on);
                layout.onSwitchCallback(true, key);
            }

            @Override
            protected void onError(NetworkException exception) {
                layout.onSwitchCallback(false, key);
            }
        });
        request.setParams(group.groupId, key, on ? 1 : 0);
        NetManager.getInstance().sendRequest(request);
    }

    private static int statusBit(String key) {
        switch (key) {
            case "favorite":
                return Group.STATUS_FAVORITE;
            case "push":
                return Group.STATUS_PUSH;
            default:
                return Group.STATUS_TOP;
        }
    }

    /** The group's files (type 0) or pictures (type 1). */
    public void openSearch(int type) {
        GroupFileMainActivity.startWithAdmin(activity, group.groupId, group.isGroupManagerIsMe(), type);
    }

    public void openConversationHistory() {
        Logger.warning("GroupSettingPresenter", "no screen for the conversation history of " + group.groupId);
    }

    /** The messages the apps sent to the group. */
    public void openAppSearch() {
        Intent intent = new Intent(activity, SearchAppMsgActivity.class);
        intent.putExtra("groupId", group.groupId);
        activity.startActivity(intent);
    }

    public void editGroupName() {
        Intent intent = new Intent(activity, ChatSettingGroupNameModifyActivity.class);
        intent.putExtra("groupname", group.groupName);
        activity.startActivityForResult(intent, REQUEST_GROUP_NAME);
    }

    /**
     * Renames the group on the server; on success the stored group takes the name and the chat
     * is told to reload it.
     */
    private void renameGroup(final String name) {
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", group.groupId);
            json.put("groupName", name);
        } catch (JSONException e) {
            // string values cannot fail
        }
        NetManager.getInstance().sendRequest(new JSONRequest("xuntong/ecLite/convers/group/updateGroupName.action",
                json.toString(), new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                group.groupName = name;
                GroupCacheItem.insertOrUpdate(group);
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("groupId", group.groupId));
                layout.refreshTitle();
            }

            @Override
            protected void onError(NetworkException exception) {
                ToastUtils.showToast(activity, exception.getErrorMessage());
            }
        }));
    }

    public void openQrCode() {
        Intent intent = new Intent(activity, GroupQRCodeActivity.class);
        intent.putExtra("intent_groupId", group.groupId);
        activity.startActivity(intent);
    }

    public void openClassify(Activity from, GroupClassifyEntity classify) {
        GroupClassifyActivity.startEditClassify(from, classify, group.groupId, REQUEST_CLASSIFY);
    }

    public void openNickname() {
        Intent intent = new Intent(activity, ChatSettingGroupNameModifyActivity.class);
        intent.putExtra("biz", "nickname");
        intent.putExtra("groupId", group.groupId);
        activity.startActivityForResult(intent, REQUEST_NICKNAME);
    }

    /** The group's current announcement; the request code is not used by the dialog. */
    public void openAnnouncement(int requestCode) {
        ChatNavigator.openAnnouncement(activity, group.groupId, null, group.groupName, group.isGroupManagerIsMe(), false);
    }

    public void openAdminSetting() {
        Logger.warning("GroupSettingPresenter", "no screen for the admin settings of " + group.groupId);
    }

    /** Clears the group's messages on the server. */
    public void clearRecord() {
        NetManager.getInstance().sendRequest(new JSONRequest("xuntong/ecLite/convers/group/clearMsg.action",
                groupJson(), new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                layout.onClearRecordResult(true, true);
            }

            @Override
            protected void onError(NetworkException exception) {
                layout.onClearRecordResult(false, false);
            }
        }));
    }

    /** The group's last message becomes last (null once the record is cleared). */
    public void resetRecord(RecMessageItem last) {
        group.lastMsg = last;
        group.lastMsgId = last == null ? null : last.msgId;
        group.lastMsgContent = last == null ? null : last.content;
    }

    /** Leaves the group; the screen closes once the server has taken the user out, and tells the chat to close too. */
    public void logoutGroup() {
        NetManager.getInstance().sendRequest(new JSONRequest("xuntong/ecLite/convers/group/quit.action",
                groupJson(), new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                layout.onLogoutResult(true);
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("groupId", group.groupId).putExtra("QuitGroup", true));
                activity.finish();
            }

            @Override
            protected void onError(NetworkException exception) {
                layout.onLogoutResult(false);
            }
        }));
    }

    private String groupJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", group.groupId);
        } catch (JSONException e) {
            // a string value cannot fail
        }
        return json.toString();
    }

    /** Renames the group to the name the name screen returns; redraws the rows a closed screen may have changed. */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_GROUP_NAME && resultCode == Activity.RESULT_OK && data != null) {
            renameGroup(data.getStringExtra("groupname"));
        } else if (requestCode == REQUEST_CLASSIFY || requestCode == REQUEST_NICKNAME) {
            layout.refreshAll();
        }
    }
}

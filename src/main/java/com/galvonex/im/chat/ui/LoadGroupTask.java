/*
 * Resolves the contact, group id, group type and Group object for a ChatActivity by writing
 * directly into its fields. It reads from PersonDao, Cache, XTMessageDataHelper and
 * PublicGroupCacheItem. It then posts a UiRefreshRunnable to the UI thread, which hands the
 * original bundle to onGroupLoaded. The only path that skips that hand-off is the finish inside
 * the exception handler.
 */
package com.galvonex.im.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;

import logging.Logger;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.MarkBlockHelper;

import db.StringUtils;

import java.util.List;

import data.ExcludedDataKeys;

class LoadGroupTask implements Runnable {
    final ChatActivity chatActivity;
    final Bundle bundle;

    @Override
    public void run() {
        // Looks the person up by id first, then by other id. When only the second lookup finds the
        // person, toUserId is replaced with the person's own id.
        if (chatActivity.personDetail == null && chatActivity.toUserId != null) {
            chatActivity.personDetail = PersonDao.getInstance().getPersonById(chatActivity.toUserId);
            if (chatActivity.personDetail == null) {
                chatActivity.personDetail = PersonDao.getInstance().getPersonByOtherId(chatActivity.toUserId);
                if (chatActivity.personDetail != null) {
                    chatActivity.toUserId = chatActivity.personDetail.id;
                }
            }
        }
        if (chatActivity.personDetail != null) {
            chatActivity.menuList = chatActivity.personDetail.menu;
        }
        // Blank ids are normalised to "", so later code gets an empty string, never null.
        if (StringUtils.isBlank(chatActivity.publicId)) {
            chatActivity.publicId = "";
        }
        if (StringUtils.isBlank(chatActivity.toUserId)) {
            chatActivity.toUserId = "";
        }
        try {
            // Without a publicId, a missing groupId is derived from toUserId. groupType is 3 for a
            // non-empty excluded key and 1 otherwise. Public chats instead load the group from
            // PublicGroupCacheItem.
            if (StringUtils.isBlank(chatActivity.publicId)) {
                if (StringUtils.isBlank(chatActivity.groupId)) {
                    chatActivity.groupId = Cache.getGroupIdByUserId(chatActivity.toUserId);
                    if (!TextUtils.isEmpty(chatActivity.toUserId)
                            && (ExcludedDataKeys.isExcludedKey(chatActivity.toUserId)
                            || ExcludedDataKeys.isExcludedKeyVariant(chatActivity.toUserId))) {
                        chatActivity.groupType = 3;
                    } else {
                        chatActivity.groupType = 1;
                    }
                }
                if (chatActivity.currentGroup == null && !StringUtils.isBlank(chatActivity.groupId)) {
                    chatActivity.currentGroup = XTMessageDataHelper.queryGroup(chatActivity.groupId, null,
                            false);
                    // When the group is not stored locally, refreshGroup is called and
                    // currentGroup stays null for now.
                    if (chatActivity.currentGroup == null) {
                        chatActivity.refreshGroup();
                    }
                }
            } else if (chatActivity.currentGroup == null) {
                chatActivity.currentGroup = PublicGroupCacheItem.loadGroup(chatActivity.groupId);
            }
            if (null != chatActivity.viewModel) {
                chatActivity.viewModel.setGroup(chatActivity.currentGroup);
            }
        } catch (Exception ex) {
            Logger.i("ChatActivity", "\u53d6Group\u62b1\u9519", ex);
            // Finishes only when a groupId is known but no group could be loaded. Otherwise it
            // carries on with whatever was resolved.
            if (null != chatActivity.groupId && null == chatActivity.currentGroup) {
                chatActivity.finish();
                return;
            }
        }

        if (chatActivity.currentGroup != null) {
            // For multi groups or type 1, the member list is queried to build extraFields, which
            // uses personDetailMap.
            if (chatActivity.currentGroup.groupType == Group.TYPE_MULTI
                    || chatActivity.currentGroup.groupType == 1) {
                List<PersonDetail> persons = XTMessageDataHelper.queryGroupPersons(chatActivity.currentGroup.groupId);
                chatActivity.extraFields = MarkBlockHelper.buildNameToUserIdMap(
                        chatActivity.currentGroup.groupId,
                        persons,
                        chatActivity.personDetailMap
                );

            }
        }
        chatActivity.runOnUiThread(new UiRefreshRunnable(this));
    }

    LoadGroupTask(ChatActivity chatActivity, Bundle bundle) {
        this.chatActivity = chatActivity;
        this.bundle = bundle;
    }
}

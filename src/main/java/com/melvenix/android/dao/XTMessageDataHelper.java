package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import app.AppContext;
import database.DatabaseManager;

/**
 * Chat groups (sessions) kept in the local "GroupCacheItem" table of the app database, one row per
 * groupId holding the group's columns and the whole group as JSON (read back by {@link Cache}).
 */
public class XTMessageDataHelper {

    public static final String GROUP_TABLE = "GroupCacheItem";

    private static final String CREATE_GROUP_TABLE = Cache.CREATE_GROUP_TABLE;
    private static final Gson GSON = new Gson();

    private final Context context;

    /** Which chats the helper serves: 0 the user's own chats, else those of the public account publicId. */
    private final int sourceType;
    private final String publicId;

    public XTMessageDataHelper(Context context) {
        this(context, 0, null);
    }

    public XTMessageDataHelper(Context context, int sourceType, String publicId) {
        this.context = context;
        this.sourceType = sourceType;
        this.publicId = publicId;
    }

    private static SQLiteDatabase database() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_GROUP_TABLE);
        return database;
    }

    /** The stored group with groupId, or null. */
    public static Group findGroupById(String groupId) {
        return Cache.loadGroup(groupId);
    }

    /** Stores the group, replacing a stored one with the same groupId. */
    public void saveGroup(Group group) {
        if (group == null || group.groupId == null) {
            return;
        }
        SQLiteDatabase database = database();
        database.beginTransaction();
        try {
            writeGroup(database, group, true);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Stores the groups in one transaction. With override set a stored group with the same groupId
     * is replaced; otherwise it is kept and the new one skipped.
     */
    public void saveGroups(List<Group> groups, boolean override) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        SQLiteDatabase database = database();
        database.beginTransaction();
        try {
            for (Group group : groups) {
                if (group != null && group.groupId != null) {
                    writeGroup(database, group, override);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The unread messages of all stored groups together (e.g. for the launcher badge). */
    public int getUnreadCount() {
        int count = 0;
        Cursor cursor = database().query(GROUP_TABLE, new String[]{"json"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String json = cursor.getString(0);
                Group group = json == null ? null : GSON.fromJson(json, Group.class);
                if (group != null && group.unreadCount > 0) {
                    count += group.unreadCount;
                }
            }
        } finally {
            cursor.close();
        }
        return count;
    }

    /** Stores the group with the last message it now holds (lastMsg) as its last message id and text. */
    public void updateGroup(Group group) {
        if (group == null) {
            return;
        }
        if (group.lastMsg != null) {
            group.lastMsgId = group.lastMsg.msgId;
            group.lastMsgContent = group.lastMsg.content;
        }
        saveGroup(group);
    }

    /** Sets the unread message count of the stored group with groupId. */
    public void updateUnreadCount(String groupId, int unreadCount) {
        Group group = findGroupById(groupId);
        if (group != null && group.unreadCount != unreadCount) {
            group.unreadCount = unreadCount;
            saveGroup(group);
        }
    }

    /** Reads the stored group's last message again from the message cache (e.g. its send state). */
    public void refreshGroup(String groupId) {
        Group group = findGroupById(groupId);
        RecMessageItem last = group == null ? null : MsgCacheItem.loadMsg(groupId, group.lastMsgId);
        if (last != null) {
            group.lastMsg = last;
            saveGroup(group);
        }
    }

    /** Marks every message of the stored group with groupId read. */
    public void clearUnread(String groupId) {
        Group group = findGroupById(groupId);
        if (group != null && group.unreadCount != 0) {
            group.unreadCount = 0;
            saveGroup(group);
        }
    }

    /**
     * The stored colleagues behind an external id (user id + "_ext"): the persons whose wbUserId is
     * that user id; empty for an id that is not external.
     */
    public static List<PersonDetail> queryPersonsByExtId(String extId) {
        List<PersonDetail> persons = new ArrayList<>();
        if (extId == null || !extId.endsWith(PersonDetail.EXT_SUFFIX)) {
            return persons;
        }
        String userId = extId.substring(0, extId.length() - PersonDetail.EXT_SUFFIX.length());
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        PersonDao.createPersonIndex(database);
        Cursor cursor = database.query(PersonDao.TABLE, null, "wbUserId = ?", new String[]{userId},
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                persons.add(PersonDao.getInstance().parsePerson(cursor));
            }
        } finally {
            cursor.close();
        }
        return persons;
    }

    /** The stored persons of the group's participants (groupId), in the group's order. */
    public static List<PersonDetail> queryParticipants(String groupId) {
        List<PersonDetail> persons = new ArrayList<>();
        Group group = findGroupById(groupId);
        if (group == null || group.paticipantIds == null) {
            return persons;
        }
        for (String personId : group.paticipantIds) {
            PersonDetail person = PersonDao.getInstance().getPersonById(personId);
            if (person != null) {
                persons.add(person);
            }
        }
        return persons;
    }

    /** Same as {@link #queryParticipants(String)}. */
    public static List<PersonDetail> getParticipants(String groupId) {
        return queryParticipants(groupId);
    }

    /** The stored chat of the public account publicId, or null. */
    public static Group queryGroupByPublicId(String publicId) {
        return Cache.getGroupByPersonId(publicId);
    }

    /** The public account ids ("XT-...") that take part in stored chats. */
    public static Set<String> getXtIdsInGroupTable() {
        Set<String> ids = new HashSet<>();
        Cursor cursor = database().query(GROUP_TABLE, new String[]{"json"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String json = cursor.getString(0);
                Group group = json == null ? null : GSON.fromJson(json, Group.class);
                if (group == null || group.paticipantIds == null) {
                    continue;
                }
                for (String personId : group.paticipantIds) {
                    if (personId != null && personId.startsWith("XT-")) {
                        ids.add(personId);
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    private static void writeGroup(SQLiteDatabase database, Group group, boolean override) {
        if (!override) {
            Cursor cursor = database.query(GROUP_TABLE, new String[]{"groupId"}, "groupId = ?",
                    new String[]{group.groupId}, null, null, null, "1");
            try {
                if (cursor.moveToFirst()) {
                    return;
                }
            } finally {
                cursor.close();
            }
        }
        database.delete(GROUP_TABLE, "groupId = ?", new String[]{group.groupId});
        ContentValues values = GroupCacheItem.toValues(group);
        values.put("json", GSON.toJson(group));
        database.insert(GROUP_TABLE, null, values);
    }

    private static final String DRAFT_TABLE = "ChatDraft";
    private static final String CREATE_DRAFT_TABLE = "CREATE TABLE IF NOT EXISTS " + DRAFT_TABLE
            + " (groupId TEXT PRIMARY KEY, content TEXT, markJson TEXT)";

    /** The stored group with groupId, or null; withParticipants also loads its stored persons. */
    public static Group queryGroup(String groupId, String publicId, boolean withParticipants) {
        Group group = TextUtils.isEmpty(publicId) ? findGroupById(groupId) : queryGroupByPublicId(publicId);
        if (group != null && withParticipants) {
            group.paticipant = queryParticipants(group.groupId);
        }
        return group;
    }

    /** The participant ids of the stored group, empty when it is not stored. */
    public static List<String> queryParticipantIds(String groupId) {
        Group group = findGroupById(groupId);
        if (group == null || group.paticipantIds == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(group.paticipantIds);
    }

    /** Same as {@link #queryParticipantIds(String)}. */
    public static List<String> getParticipantIds(String groupId) {
        return queryParticipantIds(groupId);
    }

    /** Same as {@link #queryParticipants(String)}. */
    public static List<PersonDetail> queryGroupPersons(String groupId) {
        return queryParticipants(groupId);
    }

    /** Same as {@link #saveGroups(List, boolean)}. */
    public void saveMessages(List<Group> groups, boolean override) {
        saveGroups(groups, override);
    }

    /** Stores the input mode (voice or text) the chat groupId was left in. */
    public void updateInputType(String groupId, int inputType) {
        Group group = findGroupById(groupId);
        if (group != null && group.inputType != inputType) {
            group.inputType = inputType;
            saveGroup(group);
        }
    }

    /** After message msgId was deleted: a group whose last message it was no longer shows it. */
    public void removeMessageRecord(String groupId, String msgId) {
        Group group = findGroupById(groupId);
        if (group != null && msgId != null && msgId.equals(group.lastMsgId)) {
            group.lastMsg = null;
            group.lastMsgId = null;
            group.lastMsgContent = null;
            saveGroup(group);
        }
    }

    /**
     * Stores the unsent text of a chat (groupId, or toUserId for a chat not created yet) with the
     * JSON of its mark blocks; an empty text removes the draft. A stored group shows it as draftMsg.
     */
    public static void saveDraft(Context context, String groupId, String toUserId, String text, String markJson) {
        String key = TextUtils.isEmpty(groupId) ? toUserId : groupId;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SQLiteDatabase database = draftDatabase();
        database.delete(DRAFT_TABLE, "groupId = ?", new String[]{key});
        if (!TextUtils.isEmpty(text)) {
            ContentValues values = new ContentValues();
            values.put("groupId", key);
            values.put("content", text);
            values.put("markJson", markJson);
            database.insert(DRAFT_TABLE, null, values);
        }
        Group group = findGroupById(key);
        if (group != null && !TextUtils.equals(group.draftMsg, text)) {
            group.draftMsg = TextUtils.isEmpty(text) ? null : text;
            new XTMessageDataHelper(context).saveGroup(group);
        }
    }

    /** Stores the draft of chat groupId with its mark blocks; an empty text removes it. */
    public static void saveDraft(String groupId, String text, List<MarkBlock> markBlocks) {
        saveDraft(AppContext.getContext(), groupId, null, text, MarkBlockHelper.toJsonString(markBlocks));
    }

    /** The draft of chat groupId: its text and the JSON of its mark blocks (each null when none). */
    public static String[] loadDraft(String groupId) {
        return new String[]{queryDraft(groupId), getDraftMarkJson(groupId)};
    }

    /** The draft text of chat groupId, or null. */
    public static String queryDraft(String groupId) {
        return queryDraftColumn(groupId, "content");
    }

    /** Same as {@link #queryDraft(String)}. */
    public static String getDraft(String groupId) {
        return queryDraft(groupId);
    }

    /** The draft text of chat groupId, or of the public account publicId when there is no groupId. */
    public static String getDraftText(Context context, String groupId, String publicId) {
        return queryDraft(TextUtils.isEmpty(groupId) ? publicId : groupId);
    }

    /** The JSON of the draft's mark blocks, or null. */
    public static String getDraftMarkJson(String groupId) {
        return queryDraftColumn(groupId, "markJson");
    }

    private static SQLiteDatabase draftDatabase() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_DRAFT_TABLE);
        return database;
    }

    private static String queryDraftColumn(String groupId, String column) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Cursor cursor = draftDatabase().query(DRAFT_TABLE, new String[]{column}, "groupId = ?",
                new String[]{groupId}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}

package com.dornemex.eas.eclite.cache;

import android.content.Context;

import app.AppContext;

import android.database.Cursor;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.dao.PersonDao;
import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

import database.DatabaseManager;
import logging.Logger;

/**
 * Read access to the locally stored chat groups (table "GroupCacheItem" of the app database, one
 * row per groupId).
 */
public final class Cache {

    public static final String GROUP_TABLE = "GroupCacheItem";
    private static final String USER_PREFS = "cache_user";

    /** The table; json, when set, holds the whole group as XTMessageDataHelper stored it. */
    public static final String CREATE_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS " + GROUP_TABLE + " ("
            + "groupId TEXT PRIMARY KEY, groupName TEXT, groupType INTEGER DEFAULT 0, headerUrl TEXT, tag TEXT, "
            + "draftMsg TEXT, lastMsgContent TEXT, json TEXT)";

    private Cache() {
    }

    /** The members of the stored group; null when the group is not stored. */
    public static List<PersonDetail> loadGroupPersons(String groupId) {
        Group group = loadGroup(groupId);
        return group == null ? null : group.paticipant;
    }

    /** Same as {@link #loadGroup(String)}. */
    public static Group getGroup(String groupId) {
        return loadGroup(groupId);
    }

    /** The stored group with groupId, or null when it is not stored. */
    public static Group loadGroup(String groupId) {
        if (groupId == null) {
            return null;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_GROUP_TABLE);
        Cursor cursor = null;
        try {
            cursor = database.query(GROUP_TABLE, null, "groupId = ?", new String[]{groupId},
                    null, null, null, "1");
            if (!cursor.moveToFirst()) {
                return null;
            }
            String json = cursor.getString(cursor.getColumnIndexOrThrow("json"));
            if (json != null) {
                return new Gson().fromJson(json, Group.class);
            }
            Group group = new Group();
            group.groupId = groupId;
            group.groupName = cursor.getString(cursor.getColumnIndexOrThrow("groupName"));
            group.groupType = cursor.getInt(cursor.getColumnIndexOrThrow("groupType"));
            group.headerUrl = cursor.getString(cursor.getColumnIndexOrThrow("headerUrl"));
            group.tag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
            group.draftMsg = cursor.getString(cursor.getColumnIndexOrThrow("draftMsg"));
            group.lastMsgContent = cursor.getString(cursor.getColumnIndexOrThrow("lastMsgContent"));
            return group;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The stored person with personId, or null when the person is not stored. */
    public static PersonDetail getPersonDetail(String personId) {
        return PersonDao.getInstance().getPersonById(personId);
    }

    /** Same as {@link #getPersonDetail(String)}. */
    public static PersonDetail loadPerson(String personId) {
        return getPersonDetail(personId);
    }

    /**
     * Id of the stored one-to-one chat (groupType 1) with the person userId, or null when there is
     * none.
     */
    public static String getGroupIdByUserId(String userId) {
        if (userId == null) {
            return null;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_GROUP_TABLE);
        Cursor cursor = database.query(GROUP_TABLE, new String[]{"json"}, "groupType = ?", new String[]{"1"},
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                String json = cursor.getString(0);
                Group group = json == null ? null : new Gson().fromJson(json, Group.class);
                if (group != null && group.paticipantIds != null && group.paticipantIds.contains(userId)) {
                    return group.groupId;
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /** The stored chat whose participants include personId (e.g. a public account's chat), or null. */
    public static Group getGroupByPersonId(String personId) {
        if (personId == null) {
            return null;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_GROUP_TABLE);
        Cursor cursor = database.query(GROUP_TABLE, new String[]{"json"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String json = cursor.getString(0);
                Group group = json == null ? null : new Gson().fromJson(json, Group.class);
                if (group != null && group.paticipantIds != null && group.paticipantIds.contains(personId)) {
                    return group;
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /** The stored public accounts ("XT-" ids) whose subscribe state is subscribe (0 followed, 1 not). */
    public static List<PersonDetail> loadPublicAccounts(int subscribe) {
        return PersonDao.getInstance().queryPublicAccounts(subscribe);
    }

    /** Same as {@link #loadPublicAccounts(int)}. */
    public static List<PersonDetail> getPersonDetails(int subscribe) {
        return loadPublicAccounts(subscribe);
    }

    /** When the user's company data was last updated (server time text), "" when never. */
    public static String getLastUpdateTime() {
        return AppContext.getContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE)
                .getString("last_update_time", "");
    }

    /** Id of the user signed in last, "" when none is. */
    public static String getCurrentUserId() {
        return AppContext.getContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE)
                .getString("current_user_id", "");
    }

    /** Remembers userId as the signed-in user (blank ids too). */
    public static void saveUserId(String userId) {
        AppContext.getContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE)
                .edit().putString("current_user_id", userId == null ? "" : userId).apply();
    }

    /** A new, unique file name for a camera photo. */
    public static String generateFileName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /** Remembers the file name of the photo the camera is taking (it outlives the activity). */
    public static void saveCapturePhotoName(String name) {
        AppContext.getContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE)
                .edit().putString("capture_photo_name", name).apply();
    }

    /** The file name saved by {@link #saveCapturePhotoName(String)}, "" when none is. */
    public static String getCameraFileName() {
        return AppContext.getContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE)
                .getString("capture_photo_name", "");
    }

    /** Path of the image last quick-sent from the gallery, "" when none is. */
    public static String getLastQuickSendImage() {
        return AppContext.getContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE)
                .getString("last_quick_send_image", "");
    }

    /** Every stored group, in the order of the table. */
    public static List<Group> loadGroups() {
        List<Group> groups = new java.util.ArrayList<>();
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_GROUP_TABLE);
        Cursor cursor = database.query(GROUP_TABLE, new String[]{"groupId"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Group group = loadGroup(cursor.getString(0));
                if (group != null) {
                    groups.add(group);
                }
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    /**
     * Stores message item of session groupId (see {@link MsgCacheItem}); from names the caller for
     * the log. With updateGroup the stored group also shows it as its last message.
     */
    public static void saveMsg(String groupId, RecMessageItem item, boolean updateGroup, String from) {
        Logger.debug("yzj-im", "Cache saveMsg from " + from + ", msgId = " + (item == null ? null : item.msgId));
        MsgCacheItem.save(groupId, item);
        if (updateGroup && item != null) {
            Group group = loadGroup(groupId);
            if (group != null) {
                group.lastMsg = item;
                group.lastMsgId = item.msgId;
                new com.melvenix.android.dao.XTMessageDataHelper(AppContext.getContext()).saveGroup(group);
            }
        }
    }

    /** Stores message item of session groupId without touching the group's last message. */
    public static void saveMessage(String groupId, RecMessageItem item, String from) {
        saveMsg(groupId, item, false, from);
    }

    /** Whether voice messages play through the earpiece (the user's setting; off by default). */
    public static boolean isEarpieceMode() {
        return AppContext.getContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE)
                .getBoolean("earpiece_mode", false);
    }

    /**
     * A message of the public account publicId is also stored under publicId, where its chat is
     * found before it has a groupId of its own; nothing for an empty publicId.
     */
    public static void savePublicMsg(String publicId, String groupId, RecMessageItem item) {
        if (publicId == null || publicId.isEmpty() || publicId.equals(groupId)) {
            return;
        }
        MsgCacheItem.save(publicId, item);
    }

    /** Removes the stored message item.msgId of session groupId. */
    public static void deleteMsg(String groupId, RecMessageItem item) {
        MsgCacheItem.delete(groupId, item);
    }

    /**
     * Stores one fetched page of session groupId, all in one transaction. position and msgId are
     * the direction and the message the page was fetched from; from names the caller for the log.
     */
    public static void saveMsgList(String groupId, String position, String msgId, List<RecMessageItem> items, String from) {
        if (groupId == null || items == null) {
            return;
        }
        Logger.debug("yzj-im", "Cache saveMsgList from " + from + ", " + position + " of " + msgId + ", " + items.size() + " rows");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.beginTransaction();
        try {
            for (RecMessageItem item : items) {
                MsgCacheItem.save(groupId, item);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}

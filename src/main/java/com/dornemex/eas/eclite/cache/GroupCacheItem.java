package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.dornemex.eas.eclite.model.Group;
import com.tencent.wcdb.database.SQLiteDatabase;

import database.DatabaseManager;

/**
 * Writes to the locally stored chat groups (table "GroupCacheItem", read by Cache).
 */
public final class GroupCacheItem {

    private static final String CREATE_TABLE = Cache.CREATE_GROUP_TABLE;

    /** Columns of public-account sessions that the base table lacks. */
    private static final String[] EXTRA_COLUMNS = {"fold INTEGER DEFAULT 0"};

    private GroupCacheItem() {
    }

    private static SQLiteDatabase open() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        for (String column : EXTRA_COLUMNS) {
            try {
                database.execSQL("ALTER TABLE " + Cache.GROUP_TABLE + " ADD COLUMN " + column);
            } catch (RuntimeException alreadyThere) {
                // the column was added before
            }
        }
        return database;
    }

    /** Removes the stored group, e.g. after its public account was unsubscribed. */
    public static void deleteGroup(String groupId) {
        if (groupId == null) {
            return;
        }
        open().delete(Cache.GROUP_TABLE, "groupId = ?", new String[]{groupId});
    }

    /** Removes every stored group (the data of the organisation left). */
    public static void clear() {
        open().delete(Cache.GROUP_TABLE, null, null);
    }

    /** Stores group (replacing a stored one with the same id). */
    public static void insertOrUpdate(Group group) {
        if (group == null || group.groupId == null) {
            return;
        }
        open().replace(Cache.GROUP_TABLE, null, toValues(group));
    }

    /** The columns of group's row in Cache.GROUP_TABLE (all but json). */
    public static ContentValues toValues(Group group) {
        ContentValues values = new ContentValues();
        values.put("groupId", group.groupId);
        values.put("groupName", group.groupName);
        values.put("groupType", group.groupType);
        values.put("headerUrl", group.headerUrl);
        values.put("tag", group.tag);
        values.put("draftMsg", group.draftMsg);
        values.put("lastMsgContent", group.lastMsgContent);
        return values;
    }

    /**
     * Copies the public account's current name, avatar and fold setting into its stored session.
     */
    public static void syncPublicGroup(String groupId, String name, String photoUrl, int fold) {
        if (groupId == null) {
            return;
        }
        SQLiteDatabase database = open();
        database.execSQL("UPDATE " + Cache.GROUP_TABLE + " SET groupName = ?, headerUrl = ?, fold = ?, json = NULL WHERE groupId = ?",
                new Object[]{name, photoUrl, fold, groupId});
    }
}

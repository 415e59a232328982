package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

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

    public XTMessageDataHelper(Context context) {
        this.context = context;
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
}

package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dornemex.eas.eclite.model.Group;
import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

import database.DatabaseManager;

/**
 * Chat groups (sessions) kept in the local "GroupCacheItem" table of the app database, one row per
 * groupId holding the group as JSON.
 */
public class XTMessageDataHelper {

    public static final String GROUP_TABLE = "GroupCacheItem";

    private static final String CREATE_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS " + GROUP_TABLE
            + " (groupId TEXT PRIMARY KEY, json TEXT)";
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
        if (groupId == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database().query(GROUP_TABLE, new String[]{"json"}, "groupId = ?", new String[]{groupId},
                    null, null, null, "1");
            return cursor.moveToFirst() ? GSON.fromJson(cursor.getString(0), Group.class) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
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
        ContentValues values = new ContentValues();
        values.put("groupId", group.groupId);
        values.put("json", GSON.toJson(group));
        database.insert(GROUP_TABLE, null, values);
    }
}

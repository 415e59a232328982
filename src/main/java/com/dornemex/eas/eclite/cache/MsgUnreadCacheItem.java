package com.dornemex.eas.eclite.cache;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import database.DatabaseManager;

/**
 * Unread counts of sent group messages (how many members have not read each message), table
 * "MsgUnreadCacheItem" of the app database, one row per message.
 */
public final class MsgUnreadCacheItem {

    public static final String TABLE = "MsgUnreadCacheItem";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "msgId TEXT PRIMARY KEY, groupId TEXT, unreadCount INTEGER DEFAULT 0)";

    private MsgUnreadCacheItem() {
    }

    /** msgId -> unread count of every stored message of the group. */
    public static Map<String, Integer> queryMsgUnreadByGroupId(String groupId) {
        Map<String, Integer> unread = new HashMap<>();
        if (groupId == null) {
            return unread;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE, new String[]{"msgId", "unreadCount"}, "groupId = ?",
                    new String[]{groupId}, null, null, null);
            while (cursor.moveToNext()) {
                unread.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unread;
    }
}

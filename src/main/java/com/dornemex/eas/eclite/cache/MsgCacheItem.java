package com.dornemex.eas.eclite.cache;

import android.database.Cursor;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.database.SQLiteDatabase;

import database.DatabaseManager;

/**
 * Read access to the locally stored chat messages (table "MsgCacheItem" of the app database, one
 * row per groupId and msgId).
 */
public final class MsgCacheItem {

    public static final String TABLE = "MsgCacheItem";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "groupId TEXT NOT NULL, msgId TEXT NOT NULL, msgType INTEGER DEFAULT 0, content TEXT, "
            + "sendTime TEXT, fromUserId TEXT, paramJson TEXT, status INTEGER DEFAULT 0, "
            + "PRIMARY KEY (groupId, msgId))";

    private MsgCacheItem() {
    }

    /** The stored message msgId of session groupId, or null when it is not stored. */
    public static RecMessageItem loadMsg(String groupId, String msgId) {
        if (groupId == null || msgId == null) {
            return null;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE, null, "groupId = ? AND msgId = ?", new String[]{groupId, msgId},
                    null, null, null, "1");
            if (!cursor.moveToFirst()) {
                return null;
            }
            RecMessageItem item = new RecMessageItem();
            item.groupId = groupId;
            item.msgId = msgId;
            item.msgType = cursor.getInt(cursor.getColumnIndexOrThrow("msgType"));
            item.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
            item.sendTime = cursor.getString(cursor.getColumnIndexOrThrow("sendTime"));
            item.fromUserId = cursor.getString(cursor.getColumnIndexOrThrow("fromUserId"));
            item.paramJson = cursor.getString(cursor.getColumnIndexOrThrow("paramJson"));
            item.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            return item;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
